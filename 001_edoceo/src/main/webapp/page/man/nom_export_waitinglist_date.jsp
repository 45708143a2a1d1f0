<%@ include file="/page/man/nom_export_date.jsp" %>
