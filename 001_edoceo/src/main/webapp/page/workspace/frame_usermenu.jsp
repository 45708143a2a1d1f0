<%@ include file="/page/inc/page.jspf" %><%-- my profile: the user's data, the links to change it, and the list settings --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	// label key, value (escaped)
	String[][] rows = {
		{ "username", h(uprof.getUserName()) }, { "name", (h(uprof.getTitle()) + " " + h(uprof.getFirstName()) + " " + h(uprof.getLastName())).trim() },
		{ "email", h(uprof.getEmail()) }, { "company", h(uprof.getCompany()) }, { "office", h(uprof.getOffice()) },
		{ "worktel", h(uprof.getWorkTel()) }, { "mobile", h(uprof.getMobileTel()) }, { "workhours", h(uprof.getWorkHours()) },
		{ "workaddress", h(uprof.getWorkAddress()) }, { "homeaddress", h(uprof.getHomeAddress()) },
		{ "deptname", h(uprof.getDepartementName()) }, { "deptnumber", h(uprof.getDepartementNumber()) },
		{ "language", h(uprof.getLanguage()) }, { "lastlogon", h(uprof.getLastLogon()) }, { "pwdexpiry", h(uprof.getPasswordExpiry()) } };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<table>
<% for (int i = 0; i < rows.length; i++) { %>
<tr><td><%= app.getLocalize(pageId, rows[i][0], locale) %></td><td><%= rows[i][1] %></td></tr>
<% } %>
</table>
<p>
<a href="<%= uprof.getCommand(Constants.CMD_PROFILE_CHANGE) %>"><%= app.getLocalize(pageId, "change", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_PROFILE_CHANGE_PASSWORD) %>"><%= app.getLocalize(pageId, "password", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_PROFILE_SHOW_CREDIT) %>"><%= app.getLocalize(pageId, "credit", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_PROFILE_SHOW_INFO) %>"><%= app.getLocalize(pageId, "info", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_PROFILE_SHOW_GROUPS) %>"><%= app.getLocalize(pageId, "groups", locale) %></a>
</p>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_PROFILE_SETTINGS_UPDATE) %>">
<%= app.getLocalize(pageId, "rowsperpage", locale) %> <input name="rowsPerPage" size="4" value="<%= uprof.getSettings().getItemsPerPage() %>">
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
</form>
</body>
</html>
