<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the course groups: comparator 1007, sorted by /coursegroup/sort --%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_ADM_CGROUPS);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_ADM_CGROUPS, EdoceoComparator.TYPE_COURSE_GROUP, new int[] { EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_CGROUP_BY_NAME }, new String[] { "" });
	else
		comp.pack();
	int size = uprof.getSettings().getItemsPerPage() > 0 ? uprof.getSettings().getItemsPerPage() : 10;
	int pg = StringUtils.parseInt(request.getParameter("sellpage"), comp.getLastVisitedPage());
	if (pg >= comp.getPageCount(size)) pg = 0;
	comp.rememberLastVisitedPage(pg);
	Object[] rows = comp.get(pg, size);
	String sort = uprof.getCommand(Constants.CMD_ADM_GROUP_SORT) + "?orderby=";
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_GROUP_NEW) %>"><%= app.getLocalize(pageId, "new", locale) %></a></p>
<form action="<%= uprof.getCommand(Constants.CMD_ADM_GROUP_SORT) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><th><a href="<%= sort + EdoceoComparator.SORT_CGROUP_BY_NAME %>"><%= app.getLocalize(pageId, "name", locale) %></a></th>
<th><a href="<%= sort + EdoceoComparator.SORT_CGROUP_BY_DESCRIPTION %>"><%= app.getLocalize(pageId, "description", locale) %></a></th><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	CourseGroup g = (CourseGroup) rows[i]; %>
<tr><td><%= e(g.getName()) %></td><td><%= e(g.getDescription()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_ADM_GROUP_ROLE_LIST) %>?gid=<%= g.getID() %>"><%= app.getLocalize(pageId, "members", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_SET_COURSE_LIST) %>?gid=<%= g.getID() %>"><%= app.getLocalize(pageId, "courses", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_GROUP_EDIT) %>?gid=<%= g.getID() %>"><%= app.getLocalize(pageId, "edit", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_GROUP_REMOVE) %>?gid=<%= g.getID() %>"><%= app.getLocalize(pageId, "delete", locale) %></a></td></tr>
<% } %>
</table>
<form name="pager" action="<%= uprof.getCommand(Constants.CMD_ADM_GROUP_LIST) %>"><%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %></form>
<script>function setPage() { document.pager.submit(); }</script>
</body>
</html>
