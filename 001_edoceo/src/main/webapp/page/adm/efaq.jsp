<%@ include file="/page/inc/page.jspf" %><%-- editing the current FAQ (AdminFAQHandler.editFaq), saved by command 83 --%><%
	FAQ faq = uprof.getCurrentFAQ();
	int saveCmd = Constants.CMD_ADM_FAQ_UPDATE;
%><%@ include file="/page/inc/faq_form.jspf" %>
