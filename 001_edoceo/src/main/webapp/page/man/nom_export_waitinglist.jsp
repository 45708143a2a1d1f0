<%@ include file="/page/man/nom_export.jsp" %>
