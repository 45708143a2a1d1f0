<%@ include file="/page/inc/page.jspf" %><%-- university data import: classes --%><%
	int importCmd = Constants.CMD_ADM_VSE_IMPORT_CLASSES, skipCmd = Constants.CMD_ADM_VSE_IMPORT_CLASSES_SKIP;
	boolean withGroup = false;
%><%@ include file="/page/inc/vse_step.jspf" %>
