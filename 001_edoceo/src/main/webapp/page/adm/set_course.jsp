<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the courses assigned to the profile's current course group, or else to its current user, and
	that user's enrolments: comparator 1053 (group) or 1052 (user) of the assigns of that
	group or user (slot 0), group or individual ones (slot 1), sorted by /setcourse in slot 2 --%><%
	AdminProfile ap = (AdminProfile) uprof;
	CourseGroup g = ap.getCurrentCourseGroup();
	User u = ap.getCurrentUser();
	boolean group = g.isValid();
	int id = group ? Constants.COMPARATOR_ADM_CGROUP_COURSES : Constants.COMPARATOR_ADM_USER_COURSES;
	String owner = String.valueOf(group ? g.getID() : u.getID());
	EdoceoComparator comp = uprof.getComparator(id);
	if (comp == null || !owner.equals(comp.getFilter(0)))
		comp = uprof.createComparator(id, EdoceoComparator.TYPE_COURSE_ASSIGN, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { group ? EdoceoComparator.SORT_COURSE_ASSIGN_BY_GROUP_ID : EdoceoComparator.SORT_COURSE_ASSIGN_BY_USER_ID,
				EdoceoComparator.SORT_COURSE_ASSIGN_BY_IS_GROUP, EdoceoComparator.SORT_COURSE_ASSIGN_BY_COURSE_TITLE },
			new String[] { owner, String.valueOf(group), "" });
	else
		comp.pack();
	int size = uprof.getSettings().getItemsPerPage() > 0 ? uprof.getSettings().getItemsPerPage() : 10;
	int pg = StringUtils.parseInt(request.getParameter("sellpage"), comp.getLastVisitedPage());
	if (pg >= comp.getPageCount(size)) pg = 0;
	comp.rememberLastVisitedPage(pg);
	Object[] rows = comp.get(pg, size);
	String list = uprof.getCommand(Constants.CMD_ADM_SET_COURSE_LIST) + (group ? "?gid=" : "?uid=") + owner;
	int[] cols = { EdoceoComparator.SORT_COURSE_ASSIGN_BY_COURSE_TITLE, EdoceoComparator.SORT_COURSE_ASSIGN_BY_VALID_FROM,
		EdoceoComparator.SORT_COURSE_ASSIGN_BY_VALID_TO, EdoceoComparator.SORT_COURSE_ASSIGN_BY_MANDTORY,
		EdoceoComparator.SORT_COURSE_ASSIGN_BY_ENABLED, EdoceoComparator.SORT_COURSE_ASSIGN_BY_CREDIT };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>:
<%= group ? e(g.getName()) : e(u.getFirstName()) + " " + e(u.getLastName()) + " (" + e(u.getUserName()) + ")" %></h1>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_SET_SHOW_COURSE) %>"><%= app.getLocalize(pageId, "new", locale) %></a> |
<a href="<%= group ? uprof.getCommand(Constants.CMD_ADM_GROUP_LIST) : uprof.getCommand(Constants.CMD_ADM_USER_EDIT) + "?uid=" + owner %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= list %>&orderby=<%= cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	CourseAssign a = (CourseAssign) rows[i]; %>
<tr><td><%= e(ap.getCourse(a.getCourseID()).getTitle()) %></td><td><%= e(a.getValidFrom()) %></td><td><%= e(a.getValidTo()) %></td>
<td><%= app.getLocalize(pageId, String.valueOf(a.mandatory()), locale) %></td><td><%= app.getLocalize(pageId, String.valueOf(a.enabled()), locale) %></td>
<td><%= a.getCredit() %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_ADM_SET_COURSE_EDIT) %>?gu2id=<%= a.getID() %>"><%= app.getLocalize(pageId, "edit", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_SET_COURSE_REMOVE) %>?gu2id=<%= a.getID() %>"><%= app.getLocalize(pageId, "delete", locale) %></a></td></tr>
<% } %>
</table>
<form name="pager" action="<%= uprof.getCommand(Constants.CMD_ADM_SET_COURSE_LIST) %>"><input type="hidden" name="<%= group ? "gid" : "uid" %>" value="<%= owner %>">
<%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %></form>
<script>function setPage() { document.pager.submit(); }</script>
<% if (!group) {
	Course[] enrolled = ap.getCourseEnrollment(u.getCourses()); %>
<h2><%= app.getLocalize(pageId, "enrolments", locale) %></h2>
<ul><% for (int i = 0; i < enrolled.length; i++) { %>
<li><%= e(enrolled[i].getTitle()) %> <a href="<%= uprof.getCommand(Constants.CMD_ADM_SET_COURSE_REMOVE_ENROL) %>?cpid=<%= enrolled[i].getID() %>&uid=<%= owner %>"><%= app.getLocalize(pageId, "unenrol", locale) %></a></li>
<% } %></ul>
<% } %>
</body>
</html>
