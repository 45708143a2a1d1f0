<%-- the contents of a course with a learner's visits (page 171): the pedagog's page 248 --%><%@ include file="/page/pdg/toc_user_course.jsp" %>
