<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- user import, step 3: the users read from the file and the values for what the file leaves
	out, posted to /user/import --%><%
	User[] users = ((AdminProfile) uprof).getUsersToImport();
	String[] types = { "typeStudent", "typeTutor", "typeAdmin", "typeManager", "typePedagog" };
	String[] fields = { "passwordDuration", "passwordExpiry", "emailSuffix", "company", "office", "workAddress", "workTel",
		"workHours", "costcentrum", "credit", "itemsperpage", "msgperpage" };
	String[] checks = { "useCredit", "setFirstLogon", "showmsgbody", "useValuesAlways", "useSettingsAlways" };
	String[] langs = { "cs", "en", "sk" };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<table border="1">
<tr><th><%= app.getLocalize(pageId, "username", locale) %></th><th><%= app.getLocalize(pageId, "name", locale) %></th><th><%= app.getLocalize(pageId, "email", locale) %></th></tr>
<% for (int i = 0; i < users.length; i++) { %>
<tr><td><%= e(users[i].getUserName()) %></td><td><%= e(users[i].getFirstName()) %> <%= e(users[i].getLastName()) %></td><td><%= e(users[i].getEmail()) %></td></tr>
<% } %>
</table>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_USER_IMPORT) %>">
<input type="hidden" name="groupName" value="<%= e((String) request.getAttribute("groupName")) %>">
<table>
<tr><td><%= app.getLocalize(pageId, "types", locale) %></td><td>
<% for (int i = 0; i < types.length; i++) { %><input type="checkbox" name="<%= types[i] %>"<%= i == 0 ? " checked" : "" %>><%= app.getLocalize(pageId, types[i], locale) %> <% } %></td></tr>
<% for (int i = 0; i < fields.length; i++) { %>
<tr><td><%= app.getLocalize(pageId, fields[i], locale) %></td><td><input name="<%= fields[i] %>"></td></tr>
<% } %>
<tr><td><%= app.getLocalize(pageId, "language", locale) %></td><td><select name="language"><option></option>
<% for (int i = 0; i < langs.length; i++) { %><option><%= langs[i] %></option><% } %></select></td></tr>
<tr><td><%= app.getLocalize(pageId, "authorization", locale) %></td><td><select name="authorization">
<% for (int i = 0; i < 3; i++) { %><option value="<%= i %>"><%= app.getLocalize(pageId, "auth" + i, locale) %></option><% } %></select></td></tr>
<% for (int i = 0; i < checks.length; i++) { %>
<tr><td><%= app.getLocalize(pageId, checks[i], locale) %></td><td><input type="checkbox" name="<%= checks[i] %>" value="true"></td></tr>
<% } %>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "import", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_ADM_USER_LIST) %>"><%= app.getLocalize(pageId, "cancel", locale) %></a>
</form>
</body>
</html>
