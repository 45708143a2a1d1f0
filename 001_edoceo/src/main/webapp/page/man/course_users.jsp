<%-- the learners of a course (page 155): the pedagog's page 249 --%><%@ include file="/page/pdg/course_users.jsp" %>
