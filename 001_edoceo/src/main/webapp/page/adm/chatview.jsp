<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the administrator: one post --%><%
	int listCmd = 72, replyCmd = 205, removeCmd = 75, editCmd = 77;
%><%@ include file="/page/inc/chat_view.jspf" %>
