<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the manager: the discussion tree --%><%
	int compId = Constants.COMPARATOR_MAN_CHAT_VIEW, listCmd = Constants.CMD_MAN_CHAT_DEFAULT, filterCmd = Constants.CMD_MAN_CHAT_FILTER, viewCmd = Constants.CMD_MAN_CHAT_VIEW, replyCmd = Constants.CMD_MAN_CHAT_MESSAGE, newCmd = Constants.CMD_MAN_CHAT_NEW, removeCmd = 0, editCmd = 0;
	boolean sorted = false;
%><%@ include file="/page/inc/chat_list.jspf" %>
