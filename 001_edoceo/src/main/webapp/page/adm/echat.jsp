<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the administrator: editing a post --%><%
	ChatMessage post = uprof.getChatMessage(StringUtils.parseInt(request.getParameter("did")));
	boolean edit = true;
	int saveCmd = 78;
%><%@ include file="/page/inc/chat_form.jspf" %>
