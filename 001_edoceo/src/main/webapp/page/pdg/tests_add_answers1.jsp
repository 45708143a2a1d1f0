<%-- the pedagog's new answers (page 303) are the administrator's page 207 --%><%@ include file="/page/adm/tests_add_answers1.jsp" %>
