<%@ include file="/page/inc/page.jspf" %><%-- my user group and my course groups --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	UserGroup ugroup = uprof.getUserGroup();
	CourseGroup[] groups = uprof.getCourseGroups();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><%= app.getLocalize(pageId, "usergroup", locale) %> <b><%= h(ugroup.getName()) %></b> <%= h(ugroup.getDescription()) %></p>
<table>
<tr><th><%= app.getLocalize(pageId, "coursegroup", locale) %></th><th><%= app.getLocalize(pageId, "description", locale) %></th></tr>
<% for (int i = 0; i < groups.length; i++) { %>
<tr><td><a href="<%= uprof.getCommand(Constants.CMD_PROFILE_SHOW_ONE_GROUP) %>?gid=<%= groups[i].getID() %>"><%= h(groups[i].getName()) %></a></td><td><%= h(groups[i].getDescription()) %></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_PROFILE_PROPERTIES) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
