<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the pedagog: a new post --%><%
	ChatMessage post = null;
	boolean edit = false;
	int saveCmd = Constants.CMD_PDG_CHAT_ADD;
%><%@ include file="/page/inc/chat_form.jspf" %>
