<%-- the pedagog's question (page 302) is the administrator's page 206 --%><%@ include file="/page/adm/tests_other.jsp" %>
