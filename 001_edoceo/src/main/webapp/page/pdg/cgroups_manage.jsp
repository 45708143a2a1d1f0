<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the pedagog's course groups: comparator 1071, sorted by
	/group/cgroup/manage in slot 1 --%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_PDG_CGROUPS_MANAGE);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_PDG_CGROUPS_MANAGE, EdoceoComparator.TYPE_COURSE_GROUP, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_CGROUP_BY_ID, EdoceoComparator.SORT_CGROUP_BY_NAME }, new String[] { "", "" });
	else
		comp.pack();
	int size = uprof.getSettings().getItemsPerPage() > 0 ? uprof.getSettings().getItemsPerPage() : 10;
	int pg = StringUtils.parseInt(request.getParameter("sellpage"), comp.getLastVisitedPage());
	if (pg >= comp.getPageCount(size)) pg = 0;
	comp.rememberLastVisitedPage(pg);
	Object[] rows = comp.get(pg, size);
	String sort = uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE) + "?orderby=";
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_NEW) %>"><%= app.getLocalize(pageId, "new", locale) %></a></p>
<form action="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><th><a href="<%= sort + EdoceoComparator.SORT_CGROUP_BY_NAME %>"><%= app.getLocalize(pageId, "name", locale) %></a></th>
<th><a href="<%= sort + EdoceoComparator.SORT_CGROUP_BY_DESCRIPTION %>"><%= app.getLocalize(pageId, "description", locale) %></a></th><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	CourseGroup g = (CourseGroup) rows[i]; %>
<tr><td><%= e(g.getName()) %></td><td><%= e(g.getDescription()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE_USERS) %>?gid=<%= g.getID() %>"><%= app.getLocalize(pageId, "members", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE_COURSES) %>?gid=<%= g.getID() %>"><%= app.getLocalize(pageId, "courses", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_EDIT) %>?gid=<%= g.getID() %>"><%= app.getLocalize(pageId, "edit", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_REMOVE) %>?gid=<%= g.getID() %>"><%= app.getLocalize(pageId, "delete", locale) %></a></td></tr>
<% } %>
</table>
<form name="pager" action="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE) %>"><%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %></form>
<script>function setPage() { document.pager.submit(); }</script>
</body>
</html>
