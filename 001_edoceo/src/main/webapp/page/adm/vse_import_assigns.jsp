<%@ include file="/page/inc/page.jspf" %><%-- university data import: class members --%><%
	int importCmd = 497, skipCmd = 502;
	boolean withGroup = false;
%><%@ include file="/page/inc/vse_step.jspf" %>
