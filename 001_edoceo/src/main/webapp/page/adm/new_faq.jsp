<%@ include file="/page/inc/page.jspf" %><%-- a new FAQ (AdminFAQHandler.newFaq), added by command 81 --%><%
	FAQ faq = null;
	int saveCmd = Constants.CMD_ADM_FAQ_ADD;
%><%@ include file="/page/inc/faq_form.jspf" %>
