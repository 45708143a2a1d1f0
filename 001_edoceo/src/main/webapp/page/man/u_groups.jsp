<%-- the manager's user groups (page 50): the pedagog's page 279 --%><%@ include file="/page/pdg/u_groups.jsp" %>
