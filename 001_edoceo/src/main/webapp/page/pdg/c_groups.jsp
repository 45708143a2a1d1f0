<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the course groups of the pedagog: comparator 2005 (the id /group/cgroup sorts and filters) --%><%
	EdoceoComparator comp = uprof.getComparator(2005);
	if (comp == null)
		comp = uprof.createComparator(2005, EdoceoComparator.TYPE_COURSE_GROUP, new int[] { EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_CGROUP_BY_NAME }, new String[] { "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String sort = uprof.getCommand(Constants.CMD_PDG_CGROUP) + "?orderby=";
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><a href="<%= uprof.getCommand(Constants.CMD_PDG_UGROUP) %>"><%= app.getLocalize(pageId, "ugroups", locale) %></a></p>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><th><a href="<%= sort + EdoceoComparator.SORT_CGROUP_BY_NAME %>"><%= app.getLocalize(pageId, "name", locale) %></a></th>
<th><a href="<%= sort + EdoceoComparator.SORT_CGROUP_BY_DESCRIPTION %>"><%= app.getLocalize(pageId, "description", locale) %></a></th><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	CourseGroup g = (CourseGroup) rows[i]; %>
<tr><td><%= e(g.getName()) %></td><td><%= e(g.getDescription()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_PDG_GROUP_MEMBERS) %>?gid=<%= g.getID() %>"><%= app.getLocalize(pageId, "members", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_PDG_GROUP_COURSES) %>?cgid=<%= g.getID() %>"><%= app.getLocalize(pageId, "courses", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_PDG_ALL_STAT_CGROUPS) %>?cgid=<%= g.getID() %>"><%= app.getLocalize(pageId, "statistics", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
