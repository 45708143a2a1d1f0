<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- a new role, its object: the courses, course groups, user groups or users by the object type of
	the profile's current role: comparator 1030 of that kind, sorted by
	/roles/new/object/sort; the choice goes to /roles/new/user --%><%
	int otype = ((AdminProfile) uprof).getCurrentRole().getObjectType();
	int type = otype == Role.OBJECT_TYPE_COURSE ? EdoceoComparator.TYPE_COURSE : otype == Role.OBJECT_TYPE_COURSEGROUP ? EdoceoComparator.TYPE_COURSE_GROUP
		: otype == Role.OBJECT_TYPE_USERGROUP ? EdoceoComparator.TYPE_USER_GROUP : EdoceoComparator.TYPE_USER;
	int col = otype == Role.OBJECT_TYPE_COURSE ? EdoceoComparator.SORT_COURSE_BY_TITLE : otype == Role.OBJECT_TYPE_COURSEGROUP ? EdoceoComparator.SORT_CGROUP_BY_NAME
		: otype == Role.OBJECT_TYPE_USERGROUP ? EdoceoComparator.SORT_UGROUP_BY_NAME : EdoceoComparator.SORT_USER_BY_LAST_NAME;
	String param = otype == Role.OBJECT_TYPE_COURSE ? "cpid" : otype == Role.OBJECT_TYPE_COURSEGROUP ? "gid" : otype == Role.OBJECT_TYPE_USERGROUP ? "ugid" : "uid";
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_ADM_ROLES_NEW);
	if (comp == null || comp.getType() != type)
		comp = uprof.createComparator(Constants.COMPARATOR_ADM_ROLES_NEW, type, new int[] { EdoceoComparator.ORDER_ASCENDING }, new int[] { col }, new String[] { "" });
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
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= app.getLocalize(pageId, "otype" + otype, locale) %></h1>
<form action="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_NEW_OBJECT_SORT) %>">
<input type="hidden" name="orderby" value="<%= col %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_NEW_OBJECT_SORT) %>?orderby=<%= col %>"><%= app.getLocalize(pageId, "sort", locale) %></a>
</form>
<ul>
<% for (int i = 0; i < rows.length; i++) {
	String name = rows[i] instanceof Course ? ((Course) rows[i]).getTitle() : rows[i] instanceof CourseGroup ? ((CourseGroup) rows[i]).getName()
		: rows[i] instanceof UserGroup ? ((UserGroup) rows[i]).getName()
		: ((User) rows[i]).getFirstName() + " " + ((User) rows[i]).getLastName() + " (" + ((User) rows[i]).getUserName() + ")"; %>
<li><a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_NEW_USER) %>?<%= param %>=<%= ((Ident) rows[i]).getID() %>"><%= e(name) %></a></li>
<% } %>
</ul>
<form name="pager" action="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_NEW_OBJECT_LIST) %>"><%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %></form>
<script>function setPage() { document.pager.submit(); }</script>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_NEW_TYPE) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
