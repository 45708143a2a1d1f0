<%-- the pedagog's list of terms (page 375) is the administrator's page 330 --%><%@ include file="/page/adm/course_terms_list.jsp" %>
