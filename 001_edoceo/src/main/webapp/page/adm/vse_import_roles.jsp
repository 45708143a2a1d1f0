<%@ include file="/page/inc/page.jspf" %><%-- university data import: roles --%><%
	int importCmd = Constants.CMD_ADM_VSE_IMPORT_ROLES, skipCmd = Constants.CMD_ADM_VSE_IMPORT_ROLES_SKIP;
	boolean withGroup = false;
%><%@ include file="/page/inc/vse_step.jspf" %>
