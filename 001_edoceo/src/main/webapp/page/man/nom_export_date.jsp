<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the period of the export of nominations (page 358, /nomination/export/process) or of the waiting lists (page 376,
	/nomination/export/waitinglist/process): dates dd.mm.yyyy, blank for no limit; a bad date comes back here
	with the dates typed --%><%
	String example = com.ralnono.edoceo.utils.DateUtils.getDateInstance(locale).format(new Date());
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(pageId == Constants.PAGE_MAN_EXPORT_NOMINATIONS_DATE ? Constants.CMD_MAN_EXPORT_NOMINATIONS_PROCESS : Constants.CMD_MAN_EXPORT_NOMINATIONS_WAITINGLIST_PROCESS) %>">
<table>
<tr><td><%= app.getLocalize(pageId, "from", locale) %></td><td><input name="dateFrom" value="<%= e(request.getParameter("dateFrom")) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "to", locale) %></td><td><input name="dateTo" value="<%= e(request.getParameter("dateTo")) %>"> (<%= example %>)</td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "export", locale) %>">
</form>
</body>
</html>
