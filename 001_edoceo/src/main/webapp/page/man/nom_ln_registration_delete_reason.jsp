<%@ include file="/page/man/nom_hr_assent_users_nomination.jsp" %>
