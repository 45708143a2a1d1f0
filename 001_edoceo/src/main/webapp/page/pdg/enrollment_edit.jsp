<%-- the pedagog's enrolment (page 317) is the administrator's page 192 --%><%@ include file="/page/adm/enrollment_edit.jsp" %>
