<%@ include file="/page/inc/page.jspf" %><%-- university data import: roles --%><%
	int importCmd = 498, skipCmd = 503;
	boolean withGroup = false;
%><%@ include file="/page/inc/vse_step.jspf" %>
