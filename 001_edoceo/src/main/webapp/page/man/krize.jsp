<%-- the courses ending soon (page 93): the pedagog's page 282 --%><%@ include file="/page/pdg/krize.jsp" %>
