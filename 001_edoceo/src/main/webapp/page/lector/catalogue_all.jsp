<%-- all courses of the domain (page 222): the manager's page 217 --%><%@ include file="/page/man/catalogue_all.jsp" %>
