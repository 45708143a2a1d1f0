<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the course groups of the manager's users --%><%
	CourseGroup[] groups = ((AdvancedProfile) uprof).getCourseGroups();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><a href="<%= uprof.getCommand(Constants.CMD_MAN_GROUP_UGROUP) %>"><%= app.getLocalize(pageId, "ugroups", locale) %></a></p>
<table border="1">
<tr><th><%= app.getLocalize(pageId, "name", locale) %></th><th><%= app.getLocalize(pageId, "description", locale) %></th><th></th></tr>
<% for (int i = 0; i < groups.length; i++) {
	CourseGroup g = groups[i]; %>
<tr><td><%= e(g.getName()) %></td><td><%= e(g.getDescription()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_MAN_GROUP_MEMBERS) %>?gid=<%= g.getID() %>"><%= app.getLocalize(pageId, "members", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_MAN_GROUP_COURSES) %>?cgid=<%= g.getID() %>"><%= app.getLocalize(pageId, "courses", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_MAN_ALL_STAT_CGROUPS) %>?cgid=<%= g.getID() %>"><%= app.getLocalize(pageId, "statistics", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
