<%@ include file="/page/inc/page.jspf" %><%-- university data import: class members --%><%
	int importCmd = Constants.CMD_ADM_VSE_IMPORT_ASSIGNS, skipCmd = Constants.CMD_ADM_VSE_IMPORT_ASSIGNS_SKIP;
	boolean withGroup = false;
%><%@ include file="/page/inc/vse_step.jspf" %>
