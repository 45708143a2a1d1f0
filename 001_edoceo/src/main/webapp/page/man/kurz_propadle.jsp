<%-- the expired courses (page 135): the pedagog's page 283 --%><%@ include file="/page/pdg/krize.jsp" %>
