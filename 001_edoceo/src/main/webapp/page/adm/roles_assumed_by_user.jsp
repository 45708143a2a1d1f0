<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the roles the profile's current user holds --%><%
	User u = ((AdvancedProfile) uprof).getCurrentUser();
	Role[] roles = u.getRoles();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(u.getFirstName()) %> <%= e(u.getLastName()) %> (<%= e(u.getUserName()) %>)</h1>
<table border="1">
<tr><th><%= app.getLocalize(pageId, "type", locale) %></th><th><%= app.getLocalize(pageId, "object", locale) %></th><th></th></tr>
<% for (int i = 0; i < roles.length; i++) { %>
<tr><td><%= app.getLocalize(pageId, "type" + roles[i].getType(), locale) %></td>
<td><%= app.getLocalize(pageId, "otype" + roles[i].getObjectType(), locale) %> <%= e(roles[i].getObjectName()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_REMOVE) %>?rid=<%= roles[i].getRoleID() %>"><%= app.getLocalize(pageId, "delete", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_PASS_SINGLE_VERIFY) %>?rid=<%= roles[i].getRoleID() %>"><%= app.getLocalize(pageId, "pass", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_USER_EDIT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
