<%-- the choice of a condition for an end condition (page 238) is page 236 --%><%@ include file="/page/adm/podminka_zaver_test.jsp" %>
