<%-- the pedagog's page deletion (page 298) is the administrator's page 198 --%><%@ include file="/page/adm/manifest_pages_delete.jsp" %>
