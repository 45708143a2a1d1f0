<%@ include file="/page/inc/page.jspf" %><%-- university data import: pedagogs --%><%
	int importCmd = Constants.CMD_ADM_VSE_IMPORT_PEDAGOGS, skipCmd = Constants.CMD_ADM_VSE_IMPORT_PEDAGOGS_SKIP;
	boolean withGroup = true;
%><%@ include file="/page/inc/vse_step.jspf" %>
