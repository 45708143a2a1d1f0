<%-- the pedagog's new random part (page 327) is the administrator's page 324 --%><%@ include file="/page/adm/e_tests_add_rnd.jsp" %>
