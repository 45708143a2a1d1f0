<%-- the pedagog's HotMedia of a question (page 373) is the administrator's page 378 --%><%@ include file="/page/adm/flashview.jsp" %>
