<%-- the members of a group (page 51): the pedagog's page 265 --%><%@ include file="/page/pdg/members.jsp" %>
