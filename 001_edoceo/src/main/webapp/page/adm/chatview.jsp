<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the administrator: one post --%><%
	int listCmd = Constants.CMD_ADM_CHAT_LIST, replyCmd = Constants.CMD_ADM_CHAT_ANSWER, removeCmd = Constants.CMD_ADM_CHAT_REMOVE, editCmd = Constants.CMD_ADM_CHAT_EDIT;
%><%@ include file="/page/inc/chat_view.jspf" %>
