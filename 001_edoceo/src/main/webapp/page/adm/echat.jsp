<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the administrator: editing a post --%><%
	ChatMessage post = uprof.getChatMessage(StringUtils.parseInt(request.getParameter("did")));
	boolean edit = true;
	int saveCmd = Constants.CMD_ADM_CHAT_UPDATE;
%><%@ include file="/page/inc/chat_form.jspf" %>
