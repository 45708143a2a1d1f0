<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the pedagog: one post --%><%
	int listCmd = 465, replyCmd = 468, removeCmd = 0, editCmd = 0;
%><%@ include file="/page/inc/chat_view.jspf" %>
