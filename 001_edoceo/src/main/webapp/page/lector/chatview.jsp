<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the tutor: one post --%><%
	int listCmd = 135, replyCmd = 139, removeCmd = 138, editCmd = 0;
%><%@ include file="/page/inc/chat_view.jspf" %>
