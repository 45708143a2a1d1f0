<%@ include file="/page/inc/page.jspf" %><%-- university data import: students --%><%
	int importCmd = Constants.CMD_ADM_VSE_IMPORT_STUDENTS, skipCmd = Constants.CMD_ADM_VSE_IMPORT_STUDENTS_SKIP;
	boolean withGroup = true;
%><%@ include file="/page/inc/vse_step.jspf" %>
