<%-- the pedagog's test (page 300) is the administrator's page 169 --%><%@ include file="/page/adm/e_tests.jsp" %>
