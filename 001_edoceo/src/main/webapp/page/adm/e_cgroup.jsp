<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the profile's current course group: its data and its tutors (role 4) --%><%
	AdminProfile ap = (AdminProfile) uprof;
	CourseGroup g = ap.getCurrentCourseGroup();
	Role[] tutors = ap.getRoles(g, Role.ROLE_TYPE_LECTOR);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_GROUP_UPDATE) %>">
<table>
<tr><td><%= app.getLocalize(pageId, "name", locale) %></td><td><input name="name" value="<%= e(request.getParameter("name") != null ? request.getParameter("name") : g.getName()) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "description", locale) %></td><td><input name="description" size="60" value="<%= e(request.getParameter("description") != null ? request.getParameter("description") : g.getDescription()) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "notify", locale) %></td><td><input type="checkbox" name="notify" value="true"<%= g.isAssignNotification() ? " checked" : "" %>></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_ADM_GROUP_LIST) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
<p>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_GROUP_ROLE_LIST) %>?gid=<%= g.getID() %>"><%= app.getLocalize(pageId, "members", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_SET_COURSE_LIST) %>?gid=<%= g.getID() %>"><%= app.getLocalize(pageId, "courses", locale) %></a>
</p>
<h2><%= app.getLocalize(pageId, "tutors", locale) %></h2>
<ul><% for (int i = 0; i < tutors.length; i++) {
	User holder = ap.getUser(tutors[i].getUserID()); %>
<li><%= e(holder.getFirstName()) %> <%= e(holder.getLastName()) %> (<%= e(holder.getUserName()) %>)
<a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_REMOVE) %>?rid=<%= tutors[i].getRoleID() %>"><%= app.getLocalize(pageId, "remove", locale) %></a></li>
<% } %></ul>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_CGROUP_TUTOR) %>"><%= app.getLocalize(pageId, "tutor", locale) %></a></p>
</body>
</html>
