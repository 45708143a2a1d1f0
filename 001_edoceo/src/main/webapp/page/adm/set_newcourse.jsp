<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the courses not yet assigned to the profile's current course group, or else to its current
	user, to choose some: comparator 1057 (group) or 1058 (user), sorted by
	/setcourse/selectNew in slot 1; the ticks sel<cpid> go to /setcourse/setNew --%><%
	AdminProfile ap = (AdminProfile) uprof;
	CourseGroup g = ap.getCurrentCourseGroup();
	boolean group = g.isValid();
	int id = group ? Constants.COMPARATOR_ADM_INSERT_COURSES_GROUP : Constants.COMPARATOR_ADM_INSERT_COURSES_USER;
	String owner = String.valueOf(-(group ? g.getID() : ap.getCurrentUser().getID()));
	EdoceoComparator comp = uprof.getComparator(id);
	if (comp == null || !owner.equals(comp.getFilter(0)))
		comp = uprof.createComparator(id, EdoceoComparator.TYPE_COURSE, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { group ? EdoceoComparator.SORT_COURSE_BY_CGROUP_ID : EdoceoComparator.SORT_COURSE_BY_USER_ID,
				EdoceoComparator.SORT_COURSE_BY_TITLE }, new String[] { owner, "" });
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
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form action="<%= uprof.getCommand(Constants.CMD_ADM_SET_SHOW_COURSE) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_SET_SHOW_NEW) %>">
<table border="1">
<tr><th></th><th><a href="<%= uprof.getCommand(Constants.CMD_ADM_SET_SHOW_COURSE) %>?switchOrder=true&orderby=<%= EdoceoComparator.SORT_COURSE_BY_TITLE %>"><%= app.getLocalize(pageId, "course", locale) %></a></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	Course c = (Course) rows[i]; %>
<tr><td><input type="checkbox" name="sel<%= c.getID() %>" value="<%= c.getID() %>"></td><td><%= e(c.getTitle()) %></td></tr>
<% } %>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "next", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_ADM_SET_COURSE_LIST) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
<form name="pager" action="<%= uprof.getCommand(Constants.CMD_ADM_SET_SHOW_COURSE) %>"><%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %></form>
<script>function setPage() { document.pager.submit(); }</script>
</body>
</html>
