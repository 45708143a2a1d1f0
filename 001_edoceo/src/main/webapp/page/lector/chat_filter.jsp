<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the tutor: the posts sorted --%><%
	int compId = Constants.COMPARATOR_LECTOR_CHAT_FILTER, listCmd = Constants.CMD_TUT_CHAT_DEFAULT, filterCmd = Constants.CMD_TUT_CHAT_FILTER, viewCmd = Constants.CMD_TUT_CHAT_VIEW, replyCmd = Constants.CMD_TUT_CHAT_SHOW, newCmd = Constants.CMD_TUT_CHAT_NEW, removeCmd = Constants.CMD_TUT_CHAT_REMOVE, editCmd = 0;
	boolean sorted = true;
%><%@ include file="/page/inc/chat_list.jspf" %>
