<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the courses assigned to the pedagog's current course group: comparator 1076 of the
	group's assigns (slot 0), sorted by /group/cgroup/manage/courses in slot 1 --%><%
	PedagogProfile pp = (PedagogProfile) uprof;
	CourseGroup g = pp.getCurrentCourseGroup();
	String gid = String.valueOf(g.getID());
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_PDG_CGROUP_SETCOURSES);
	if (comp == null || !gid.equals(comp.getFilter(0)))
		comp = uprof.createComparator(Constants.COMPARATOR_PDG_CGROUP_SETCOURSES, EdoceoComparator.TYPE_COURSE_ASSIGN, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_COURSE_ASSIGN_BY_GROUP_ID, EdoceoComparator.SORT_COURSE_ASSIGN_BY_COURSE_TITLE },
			new String[] { gid, "" });
	else
		comp.pack();
	int size = uprof.getSettings().getItemsPerPage() > 0 ? uprof.getSettings().getItemsPerPage() : 10;
	int pg = StringUtils.parseInt(request.getParameter("sellpage"), comp.getLastVisitedPage());
	if (pg >= comp.getPageCount(size)) pg = 0;
	comp.rememberLastVisitedPage(pg);
	Object[] rows = comp.get(pg, size);
	String list = uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE_COURSES) + "?gid=" + gid;
	int[] cols = { EdoceoComparator.SORT_COURSE_ASSIGN_BY_COURSE_TITLE, EdoceoComparator.SORT_COURSE_ASSIGN_BY_VALID_FROM,
		EdoceoComparator.SORT_COURSE_ASSIGN_BY_VALID_TO, EdoceoComparator.SORT_COURSE_ASSIGN_BY_MANDTORY,
		EdoceoComparator.SORT_COURSE_ASSIGN_BY_ENABLED, EdoceoComparator.SORT_COURSE_ASSIGN_BY_CREDIT };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(g.getName()) %></h1>
<p><a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_ASSIGN_COURSE) %>"><%= app.getLocalize(pageId, "new", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= list %>&orderby=<%= cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	CourseAssign a = (CourseAssign) rows[i]; %>
<tr><td><%= e(pp.getCourse(a.getCourseID()).getTitle()) %></td><td><%= e(a.getValidFrom()) %></td><td><%= e(a.getValidTo()) %></td>
<td><%= app.getLocalize(pageId, String.valueOf(a.mandatory()), locale) %></td><td><%= app.getLocalize(pageId, String.valueOf(a.enabled()), locale) %></td>
<td><%= a.getCredit() %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_EDIT_COURSE) %>?gu2id=<%= a.getID() %>"><%= app.getLocalize(pageId, "edit", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_REMOVE_COURSE) %>?gu2id=<%= a.getID() %>"><%= app.getLocalize(pageId, "delete", locale) %></a></td></tr>
<% } %>
</table>
<form name="pager" action="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE_COURSES) %>"><input type="hidden" name="gid" value="<%= gid %>">
<%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %></form>
<script>function setPage() { document.pager.submit(); }</script>
</body>
</html>
