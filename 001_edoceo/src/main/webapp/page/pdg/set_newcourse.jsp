<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the enabled courses not yet assigned to the pedagog's current course group, to choose some:
	comparator 1077, filtered in slots 0 and 1, sorted by /group/cgroup/course/new in
	slot 2; the ticks sel<cpid> go to /group/cgroup/course/setNew --%><%
	CourseGroup g = ((AdvancedProfile) uprof).getCurrentCourseGroup();
	String gid = String.valueOf(-g.getID());
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_PDG_INSERT_COURSES_GROUP);
	if (comp == null || !gid.equals(comp.getFilter(0)))
		comp = uprof.createComparator(Constants.COMPARATOR_PDG_INSERT_COURSES_GROUP, EdoceoComparator.TYPE_COURSE, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_COURSE_BY_CGROUP_ID, EdoceoComparator.SORT_COURSE_BY_ENABLED, EdoceoComparator.SORT_COURSE_BY_TITLE },
			new String[] { gid, "true", "" });
	else
		comp.pack();
	int size = uprof.getSettings().getItemsPerPage() > 0 ? uprof.getSettings().getItemsPerPage() : 10;
	int pg = StringUtils.parseInt(request.getParameter("sellpage"), comp.getLastVisitedPage());
	if (pg >= comp.getPageCount(size)) pg = 0;
	comp.rememberLastVisitedPage(pg);
	Object[] rows = comp.get(pg, size);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(g.getName()) %></h1>
<form action="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_ASSIGN_COURSE) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(2) %>">
<input name="filter" value="<%= e(comp.getFilter(2)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_SETATTRIBUTE_NEW_COURSE) %>">
<table border="1">
<tr><th></th><th><a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_ASSIGN_COURSE) %>?switchOrder=true&orderby=<%= EdoceoComparator.SORT_COURSE_BY_TITLE %>"><%= app.getLocalize(pageId, "course", locale) %></a></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	Course c = (Course) rows[i]; %>
<tr><td><input type="checkbox" name="sel<%= c.getID() %>" value="<%= c.getID() %>"></td><td><%= e(c.getTitle()) %></td></tr>
<% } %>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "next", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE_COURSES) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
<form name="pager" action="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_ASSIGN_COURSE) %>"><%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %></form>
<script>function setPage() { document.pager.submit(); }</script>
</body>
</html>
