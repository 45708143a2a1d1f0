<%-- the pedagog's course settings (page 262) are the administrator's page 57 --%><%@ include file="/page/adm/ecourses.jsp" %>
