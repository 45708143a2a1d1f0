<%-- the choice of a course for an end condition (page 237) is page 236 --%><%@ include file="/page/adm/podminka_zaver_test.jsp" %>
