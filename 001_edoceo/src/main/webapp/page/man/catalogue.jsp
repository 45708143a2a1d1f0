<%-- the manager's catalogue (page 78): the pedagog's page 255 --%><%@ include file="/page/pdg/catalogue.jsp" %>
