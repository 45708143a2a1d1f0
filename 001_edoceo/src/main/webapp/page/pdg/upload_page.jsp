<%-- the pedagog's page upload (page 313) is the administrator's page 314 --%><%@ include file="/page/adm/upload_page.jsp" %>
