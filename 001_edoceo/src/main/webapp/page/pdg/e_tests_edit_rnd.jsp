<%-- the pedagog's stored attempts (page 328) are the administrator's page 325 --%><%@ include file="/page/adm/e_tests_edit_rnd.jsp" %>
