<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the administrator: a reply --%><%
	ChatMessage post = (ChatMessage) request.getAttribute("message");
	boolean edit = false;
	int saveCmd = 73;
%><%@ include file="/page/inc/chat_form.jspf" %>
