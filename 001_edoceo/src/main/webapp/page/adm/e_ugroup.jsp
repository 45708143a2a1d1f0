<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the profile's current user group: its data and who is its administrator,
	manager and HR department (roles 1, 2, 3) --%><%
	AdminProfile ap = (AdminProfile) uprof;
	UserGroup g = ap.getCurrentUserGroup();
	int method = g.getSettings().getAuthorizationMetod();
	int[] types = { Role.ROLE_TYPE_ADMIN, Role.ROLE_TYPE_MANAGER, Role.ROLE_TYPE_ODBOR };
	int[] cmds = { Constants.CMD_ADM_ROLE_UGROUP_ADMIN, Constants.CMD_ADM_ROLE_UGROUP_MANAGER, Constants.CMD_ADM_ROLE_UGROUP_ODBOR };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_USER_GROUP_UPDATE) %>">
<table>
<tr><td><%= app.getLocalize(pageId, "name", locale) %></td><td><input name="name" value="<%= e(request.getParameter("name") != null ? request.getParameter("name") : g.getName()) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "description", locale) %></td><td><input name="description" size="60" value="<%= e(request.getParameter("description") != null ? request.getParameter("description") : g.getDescription()) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "loginmethod", locale) %></td><td><select name="loginmethod">
<% for (int i = 0; i < 3; i++) { %><option value="<%= i %>"<%= i == method ? " selected" : "" %>><%= app.getLocalize(pageId, "auth" + i, locale) %></option><% } %>
</select></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_ADM_USER_GROUP_LIST) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
<h2><%= app.getLocalize(pageId, "roles", locale) %></h2>
<table border="1">
<% for (int t = 0; t < types.length; t++) {
	Role[] roles = ap.getRoles(g, types[t]); %>
<tr><td><%= app.getLocalize(pageId, "type" + types[t], locale) %></td><td>
<% for (int i = 0; i < roles.length; i++) {
	User holder = ap.getUser(roles[i].getUserID()); %>
<%= e(holder.getFirstName()) %> <%= e(holder.getLastName()) %> (<%= e(holder.getUserName()) %>)
<a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_REMOVE) %>?rid=<%= roles[i].getRoleID() %>"><%= app.getLocalize(pageId, "remove", locale) %></a>
<% } %></td><td><a href="<%= uprof.getCommand(cmds[t]) %>"><%= app.getLocalize(pageId, "set", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
