<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the members of the pedagog's current course group: comparator 1072, filtered by the
	group in slot 0, sorted by /group/cgroup/manage/users in slot 1 --%><%
	CourseGroup g = ((AdvancedProfile) uprof).getCurrentCourseGroup();
	String gid = String.valueOf(g.getID());
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_PDG_CGROUP_USERS);
	if (comp == null || !gid.equals(comp.getFilter(0)))
		comp = uprof.createComparator(Constants.COMPARATOR_PDG_CGROUP_USERS, EdoceoComparator.TYPE_USER, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_USER_BY_COURSE_GROUP_ID, EdoceoComparator.SORT_USER_BY_LAST_NAME }, new String[] { gid, "" });
	else
		comp.pack();
	int size = uprof.getSettings().getItemsPerPage() > 0 ? uprof.getSettings().getItemsPerPage() : 10;
	int pg = StringUtils.parseInt(request.getParameter("sellpage"), comp.getLastVisitedPage());
	if (pg >= comp.getPageCount(size)) pg = 0;
	comp.rememberLastVisitedPage(pg);
	Object[] rows = comp.get(pg, size);
	String sort = uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE_USERS) + "?gid=" + gid + "&orderby=";
	int[] cols = { EdoceoComparator.SORT_USER_BY_USER_NAME, EdoceoComparator.SORT_USER_BY_FIRST_NAME, EdoceoComparator.SORT_USER_BY_LAST_NAME };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(g.getName()) %></h1>
<p>
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_ASSIGN_USER) %>"><%= app.getLocalize(pageId, "addusers", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_ASSIGN_UGROUP) %>"><%= app.getLocalize(pageId, "addgroups", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_REMOVE_UGROUP) %>"><%= app.getLocalize(pageId, "delgroups", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</p>
<form action="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE_USERS) %>">
<input type="hidden" name="gid" value="<%= gid %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	User u = (User) rows[i]; %>
<tr><td><%= e(u.getUserName()) %></td><td><%= e(u.getFirstName()) %></td><td><%= e(u.getLastName()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_DEL_USER) %>?uid=<%= u.getID() %>"><%= app.getLocalize(pageId, "remove", locale) %></a></td></tr>
<% } %>
</table>
<form name="pager" action="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE_USERS) %>"><input type="hidden" name="gid" value="<%= gid %>"><%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %></form>
<script>function setPage() { document.pager.submit(); }</script>
</body>
</html>
