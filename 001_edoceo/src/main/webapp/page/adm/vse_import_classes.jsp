<%@ include file="/page/inc/page.jspf" %><%-- university data import: classes --%><%
	int importCmd = 499, skipCmd = 504;
	boolean withGroup = false;
%><%@ include file="/page/inc/vse_step.jspf" %>
