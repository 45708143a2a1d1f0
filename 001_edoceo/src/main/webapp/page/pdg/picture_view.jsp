<%-- the pedagog's picture preview (page 374) is the administrator's page 380 --%><%@ include file="/page/adm/picture_view.jsp" %>
