<%-- a learner's study of a course (page 68): the pedagog's page 247 --%><%@ include file="/page/pdg/detail.jsp" %>
