<%-- the pedagog's term form (page 381) is the administrator's page 331 --%><%@ include file="/page/adm/e_course_term.jsp" %>
