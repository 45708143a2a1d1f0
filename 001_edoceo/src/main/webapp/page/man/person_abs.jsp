<%-- the absolved courses of a user (page 226) are a variant of person.jsp --%><%@ include file="/page/man/person.jsp" %>
