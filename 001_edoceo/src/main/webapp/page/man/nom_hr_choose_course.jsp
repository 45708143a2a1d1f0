<%@ include file="/page/man/nom_hr_all_courses.jsp" %>
