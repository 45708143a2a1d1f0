<%-- the pedagog's new course page (page 297) is the administrator's page 197 --%><%@ include file="/page/adm/manifest_pages_add.jsp" %>
