<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the manager: a new post --%><%
	ChatMessage post = null;
	boolean edit = false;
	int saveCmd = Constants.CMD_MAN_CHAT_ADD;
%><%@ include file="/page/inc/chat_form.jspf" %>
