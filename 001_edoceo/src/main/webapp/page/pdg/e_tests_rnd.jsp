<%-- the pedagog's random selection (page 326) is the administrator's page 323 --%><%@ include file="/page/adm/e_tests_rnd.jsp" %>
