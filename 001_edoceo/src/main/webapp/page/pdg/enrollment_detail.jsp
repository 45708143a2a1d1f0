<%-- the pedagog's enrolment detail (page 318) is the administrator's page 181 --%><%@ include file="/page/adm/enrollment_detail.jsp" %>
