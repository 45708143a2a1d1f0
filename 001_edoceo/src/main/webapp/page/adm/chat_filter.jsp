<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the administrator: the posts sorted --%><%
	int compId = Constants.COMPARATOR_ADM_CHAT_FILTER, listCmd = Constants.CMD_ADM_CHAT_LIST, filterCmd = Constants.CMD_ADM_CHAT_FILTER, viewCmd = Constants.CMD_ADM_CHAT_VIEW, replyCmd = Constants.CMD_ADM_CHAT_ANSWER, newCmd = Constants.CMD_ADM_CHAT_NEW, removeCmd = Constants.CMD_ADM_CHAT_REMOVE, editCmd = Constants.CMD_ADM_CHAT_EDIT;
	boolean sorted = true;
%><%@ include file="/page/inc/chat_list.jspf" %>
