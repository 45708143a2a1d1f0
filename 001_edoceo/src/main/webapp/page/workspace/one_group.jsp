<%@ include file="/page/inc/page.jspf" %><%-- the members of one of my course groups (request attribute gid), each with a link to mail him --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	String gid = (String) request.getAttribute("gid");
	CourseGroup group = uprof.getCourseGroup(StringUtils.parseInt(gid));
	User[] users = (group != null) ? group.getUsers() : new User[0];
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %> <%= group != null ? h(group.getName()) : "" %></h1>
<table>
<tr><th><%= app.getLocalize(pageId, "name", locale) %></th><th><%= app.getLocalize(pageId, "email", locale) %></th><th></th></tr>
<% for (int i = 0; i < users.length; i++) { %>
<tr><td><a href="<%= SupportController.getCommand(Constants.CMD_DETAIL_PERSON) %>?uid=<%= users[i].getID() %>" target="person"><%= h(users[i].getFirstName()) %> <%= h(users[i].getLastName()) %></a> (<%= h(users[i].getUserName()) %>)</td><td><%= h(users[i].getEmail()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_PROFILE_MAIL_COLLEAGUE) %>?uid=<%= users[i].getID() %>&amp;gid=<%= h(gid) %>"><%= app.getLocalize(pageId, "mail", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_PROFILE_SHOW_GROUPS) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
