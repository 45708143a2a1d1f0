<%@ include file="/page/inc/page.jspf" %><%-- university data import: students --%><%
	int importCmd = 495, skipCmd = 500;
	boolean withGroup = true;
%><%@ include file="/page/inc/vse_step.jspf" %>
