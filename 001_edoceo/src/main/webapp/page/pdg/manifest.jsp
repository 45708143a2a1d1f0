<%-- the pedagog's manifest (page 294) is the administrator's page 176 --%><%@ include file="/page/adm/manifest.jsp" %>
