<%-- a test attempt (page 79): the pedagog's page 250 --%><%@ include file="/page/pdg/test.jsp" %>
