<%-- the pedagog's mail to the content administrator (page 322) is the administrator's page 321 --%><%@ include file="/page/adm/mail_admin.jsp" %>
