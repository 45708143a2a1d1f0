<%-- the choice of a page for an end condition (page 239) is page 236 --%><%@ include file="/page/adm/podminka_zaver_test.jsp" %>
