<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the manager: one post --%><%
	int listCmd = 179, replyCmd = 180, removeCmd = 0, editCmd = 0;
%><%@ include file="/page/inc/chat_view.jspf" %>
