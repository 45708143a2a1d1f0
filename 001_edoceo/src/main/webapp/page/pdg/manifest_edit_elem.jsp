<%-- the pedagog's manifest elements (page 395) are the administrator's page 201 --%><%@ include file="/page/adm/manifest_edit_elem.jsp" %>
