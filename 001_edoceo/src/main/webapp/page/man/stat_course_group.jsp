<%-- the statistics of a course group (page 87): the pedagog's page 267 --%><%@ include file="/page/pdg/stat_course_group.jsp" %>
