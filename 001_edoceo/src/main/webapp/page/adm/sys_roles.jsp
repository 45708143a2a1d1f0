<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the default roles: who is the system's administrator, tutor, pedagog, manager and HR
	department --%><%
	AdminProfile ap = (AdminProfile) uprof;
	int[] types = { Role.ROLE_TYPE_ADMIN, Role.ROLE_TYPE_LECTOR, Role.ROLE_TYPE_PEDAGOG, Role.ROLE_TYPE_MANAGER, Role.ROLE_TYPE_ODBOR };
	int[] cmds = { Constants.CMD_ADM_ROLE_DEFAULT_ADMIN, Constants.CMD_ADM_ROLE_DEFAULT_TUTOR, Constants.CMD_ADM_ROLE_DEFAULT_PEDAGOG, Constants.CMD_ADM_ROLE_DEFAULT_MANAGER, Constants.CMD_ADM_ROLE_DEFAULT_ODBOR };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<table border="1">
<% for (int i = 0; i < types.length; i++) {
	Role r = ap.getDefaultRole(types[i]);
	User holder = ap.getUser(r == null ? 0 : r.getUserID()); %>
<tr><td><%= app.getLocalize(pageId, "type" + types[i], locale) %></td>
<td><%= holder.isValid() ? e(holder.getFirstName()) + " " + e(holder.getLastName()) + " (" + e(holder.getUserName()) + ")" : "" %></td>
<td><a href="<%= uprof.getCommand(cmds[i]) %>"><%= app.getLocalize(pageId, "set", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_LIST) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
