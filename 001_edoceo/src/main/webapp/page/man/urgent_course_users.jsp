<%-- the learners of an at-risk course (page 209): the pedagog's page 284 --%><%@ include file="/page/pdg/urgent_course_users.jsp" %>
