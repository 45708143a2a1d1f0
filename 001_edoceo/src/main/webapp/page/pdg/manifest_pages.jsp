<%-- the pedagog's course pages (page 296) are the administrator's page 187 --%><%@ include file="/page/adm/manifest_pages.jsp" %>
