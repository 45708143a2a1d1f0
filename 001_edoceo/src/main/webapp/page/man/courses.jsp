<%-- the courses of a course group (page 53): the pedagog's page 266 --%><%@ include file="/page/pdg/group_courses.jsp" %>
