<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the user form: a new user, or with request "edit" the profile's current user --%><%
	boolean edit = "true".equals(request.getAttribute("edit"));
	AdminProfile ap = (AdminProfile) uprof;
	User u = ap.getCurrentUser();
	String[] fields = { "userid", "titul", "fname", "lname", "email", "company", "office", "workaddress", "homeaddress",
		"worktel", "mobile", "workhours", "costcentrum", "deptDesc", "deptNo" };
	String[] values = { u.getUserName(), u.getTitle(), u.getFirstName(), u.getLastName(), u.getEmail(), u.getCompany(),
		u.getOffice(), u.getWorkAddress(), u.getHomeAddress(), u.getWorkTel(), u.getMobileTel(), u.getWorkHours(),
		u.getCostCentrum(), u.getDepartementName(), u.getDepartementNumber() };
	String[] types = { "typeStudent", "typeTutor", "typeAdmin", "typeManager", "typePedagog" };
	String[] langs = { "cs_CZ", "en_US", "sk_SK" };
	UserGroup[] groups = ap.getUserGroups();
%><html>
<head><title><%= app.getLocalize(pageId, edit ? "title.edit" : "title.new", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, edit ? "title.edit" : "title.new", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(edit ? Constants.CMD_ADM_USER_UPDATE : Constants.CMD_ADM_USER_ADD) %>">
<table>
<% for (int i = 0; i < fields.length; i++) { %>
<tr><td><%= app.getLocalize(pageId, fields[i], locale) %></td><td><input name="<%= fields[i] %>" value="<%= e(values[i]) %>"></td></tr>
<% } %>
<tr><td><%= app.getLocalize(pageId, "password", locale) %></td><td><input type="password" name="password"></td></tr>
<tr><td><%= app.getLocalize(pageId, "pwduration", locale) %></td><td><input name="pwduration" value="<%= u.getPasswordDuration() %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "firstlogon", locale) %></td><td><input type="checkbox" name="firstlogon"<%= u.getFirstLogon() ? " checked" : "" %>></td></tr>
<tr><td><%= app.getLocalize(pageId, "types", locale) %></td><td>
<% for (int i = 0; i < types.length; i++) { %><input type="checkbox" name="<%= types[i] %>"<%= (u.getTypes() & (1 << i)) != 0 ? " checked" : "" %>><%= app.getLocalize(pageId, types[i], locale) %> <% } %></td></tr>
<tr><td><%= app.getLocalize(pageId, "UGID", locale) %></td><td><select name="UGID">
<% for (int i = 0; i < groups.length; i++) { %><option value="<%= groups[i].getID() %>"<%= groups[i].getID() == u.getGroupID() ? " selected" : "" %>><%= e(groups[i].getName()) %></option><% } %>
</select></td></tr>
<tr><td><%= app.getLocalize(pageId, "language", locale) %></td><td><select name="language">
<% if (!Arrays.asList(langs).contains(u.getLanguage())) { %><option value="<%= e(u.getLanguage()) %>" selected><%= e(u.getLanguage()) %></option><% } %>
<% for (int i = 0; i < langs.length; i++) { %><option value="<%= langs[i] %>"<%= langs[i].equals(u.getLanguage()) ? " selected" : "" %>><%= langs[i] %></option><% } %>
</select></td></tr>
<tr><td><%= app.getLocalize(pageId, "loginmethod", locale) %></td><td><select name="loginmethod">
<% for (int i = 0; i < 3; i++) { %><option value="<%= i %>"<%= i == u.getSettings().getAuthorizationMetod() ? " selected" : "" %>><%= app.getLocalize(pageId, "auth" + i, locale) %></option><% } %>
</select></td></tr>
<tr><td><%= app.getLocalize(pageId, "rowsPerPage", locale) %></td><td><input name="rowsPerPage" value="<%= u.getSettings().getItemsPerPage() %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "useCredit", locale) %></td><td><input type="checkbox" name="useCredit"<%= u.useCredit() ? " checked" : "" %>></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_ADM_USER_LIST) %>"><%= app.getLocalize(pageId, "cancel", locale) %></a>
</form>
<% if (edit) {
	Qualification[] quals = uprof.getQualifications(u); %>
<h2><%= app.getLocalize(pageId, "qualifications", locale) %></h2>
<ul><% for (int i = 0; i < quals.length; i++) { %><li><%= e(quals[i].getDescription()) %></li><% } %></ul>
<p>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_QUALIFICATION_CHANGE_ASSIGN) %>"><%= app.getLocalize(pageId, "qualifications.assign", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_SET_GROUP_UPDATE) %>"><%= app.getLocalize(pageId, "cgroups", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_SET_COURSE_LIST) %>?uid=<%= u.getID() %>"><%= app.getLocalize(pageId, "courses", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_CREDIT_HISTORY) %>"><%= app.getLocalize(pageId, "credit", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_USER_SHOW_ROLES) %>"><%= app.getLocalize(pageId, "roles", locale) %></a>
</p>
<p><%= app.getLocalize(pageId, "role.set", locale) %>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_USER_MANAGER) %>"><%= app.getLocalize(pageId, "role.manager", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_USER_ADMIN) %>"><%= app.getLocalize(pageId, "role.admin", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_USER_ODBOR) %>"><%= app.getLocalize(pageId, "role.odbor", locale) %></a>
</p>
<% } %>
</body>
</html>
