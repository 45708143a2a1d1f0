<%@ include file="/page/inc/page.jspf" %><%-- university data import: pedagogs --%><%
	int importCmd = 496, skipCmd = 501;
	boolean withGroup = true;
%><%@ include file="/page/inc/vse_step.jspf" %>
