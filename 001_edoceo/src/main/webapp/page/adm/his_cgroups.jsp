<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the course groups of the profile's current user, to add him to one or take him out --%><%
	User u = ((AdvancedProfile) uprof).getCurrentUser();
	CourseGroup[] his = u.getCourseGroups();
	CourseGroup[] all = ((AdvancedProfile) uprof).getCourseGroups();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(u.getFirstName()) %> <%= e(u.getLastName()) %> (<%= e(u.getUserName()) %>)</h1>
<table border="1">
<% for (int i = 0; i < his.length; i++) { %>
<tr><td><%= e(his[i].getName()) %></td><td><%= e(his[i].getDescription()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_ADM_SET_GROUP_PREPARE) %>?gid=<%= his[i].getID() %>"><%= app.getLocalize(pageId, "remove", locale) %></a></td></tr>
<% } %>
</table>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_SET_GROUP_NEW) %>">
<select name="n_gid">
<% for (int i = 0; i < all.length; i++) { %><option value="<%= all[i].getID() %>"><%= e(all[i].getName()) %></option><% } %>
</select>
<input type="submit" value="<%= app.getLocalize(pageId, "add", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_USER_EDIT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
