<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the pedagog: one post --%><%
	int listCmd = Constants.CMD_PDG_CHAT_DEFAULT, replyCmd = Constants.CMD_PDG_CHAT_MESSAGE, removeCmd = 0, editCmd = 0;
%><%@ include file="/page/inc/chat_view.jspf" %>
