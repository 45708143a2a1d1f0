<%-- the pedagog's Flash of a question (page 372) is the administrator's page 378 --%><%@ include file="/page/adm/flashview.jsp" %>
