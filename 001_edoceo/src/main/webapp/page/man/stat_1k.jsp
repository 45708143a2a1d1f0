<%-- the statistics of a course (page 86): the pedagog's page 256 --%><%@ include file="/page/pdg/stat_1k.jsp" %>
