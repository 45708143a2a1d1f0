<%@ include file="/page/inc/page.jspf" %><%-- the certificate to print: the HTML of the certificate template --%><%= request.getAttribute("html") %>
