<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the pedagog: a new post --%><%
	ChatMessage post = null;
	boolean edit = false;
	int saveCmd = 469;
%><%@ include file="/page/inc/chat_form.jspf" %>
