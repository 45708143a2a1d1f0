<%-- the pedagog's new manifest element (page 299) is the administrator's page 200 --%><%@ include file="/page/adm/manifest_add_elem.jsp" %>
