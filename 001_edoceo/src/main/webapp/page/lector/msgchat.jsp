<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the tutor: a reply --%><%
	ChatMessage post = (ChatMessage) request.getAttribute("message");
	boolean edit = false;
	int saveCmd = Constants.CMD_TUT_CHAT_ADD;
%><%@ include file="/page/inc/chat_form.jspf" %>
