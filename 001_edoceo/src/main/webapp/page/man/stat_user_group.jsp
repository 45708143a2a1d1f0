<%-- the statistics of a user group (page 85): the pedagog's page 280 --%><%@ include file="/page/pdg/stat_user_group.jsp" %>
