<%-- the pedagog's enrolments (page 316) are the administrator's page 173 --%><%@ include file="/page/adm/enrollments.jsp" %>
