<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the pedagog's current course group: its data and its tutors (role 4) --%><%
	PedagogProfile pp = (PedagogProfile) uprof;
	CourseGroup g = pp.getCurrentCourseGroup();
	Role[] tutors = pp.getRoles(g, Role.ROLE_TYPE_LECTOR);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_UPDATE) %>">
<table>
<tr><td><%= app.getLocalize(pageId, "name", locale) %></td><td><input name="name" value="<%= e(request.getParameter("name") != null ? request.getParameter("name") : g.getName()) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "description", locale) %></td><td><input name="description" size="60" value="<%= e(request.getParameter("description") != null ? request.getParameter("description") : g.getDescription()) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "notify", locale) %></td><td><input type="checkbox" name="notify" value="true"<%= g.isAssignNotification() ? " checked" : "" %>></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
<p>
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE_USERS) %>?gid=<%= g.getID() %>"><%= app.getLocalize(pageId, "members", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE_COURSES) %>?gid=<%= g.getID() %>"><%= app.getLocalize(pageId, "courses", locale) %></a>
</p>
<h2><%= app.getLocalize(pageId, "tutors", locale) %></h2>
<ul><% for (int i = 0; i < tutors.length; i++) {
	User holder = pp.getUser(tutors[i].getUserID()); %>
<li><%= e(holder.getFirstName()) %> <%= e(holder.getLastName()) %> (<%= e(holder.getUserName()) %>)
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_TUTOR_REMOVE) %>?rid=<%= tutors[i].getRoleID() %>"><%= app.getLocalize(pageId, "remove", locale) %></a></li>
<% } %></ul>
<p><a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_TUTOR_SELECT) %>"><%= app.getLocalize(pageId, "tutor", locale) %></a></p>
</body>
</html>
