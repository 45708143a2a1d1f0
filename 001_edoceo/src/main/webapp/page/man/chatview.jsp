<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the manager: one post --%><%
	int listCmd = Constants.CMD_MAN_CHAT_DEFAULT, replyCmd = Constants.CMD_MAN_CHAT_MESSAGE, removeCmd = 0, editCmd = 0;
%><%@ include file="/page/inc/chat_view.jspf" %>
