<%@ include file="/page/inc/page.jspf" %><%-- a new FAQ (AdminFAQHandler.newFaq), added by command 81 --%><%
	FAQ faq = null;
	int saveCmd = 81;
%><%@ include file="/page/inc/faq_form.jspf" %>
