<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the administrator: a new post --%><%
	ChatMessage post = null;
	boolean edit = false;
	int saveCmd = 73;
%><%@ include file="/page/inc/chat_form.jspf" %>
