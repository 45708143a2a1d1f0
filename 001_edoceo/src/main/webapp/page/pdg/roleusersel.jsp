<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the tutor of the pedagog's current course group: the users, comparator 1086 sorted
	by /roles/users in slot 1; the choice goes to /roles/user/assign --%><%
	CourseGroup g = ((AdvancedProfile) uprof).getCurrentCourseGroup();
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_PDG_ROLES_SEL_USER);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_PDG_ROLES_SEL_USER, EdoceoComparator.TYPE_USER, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_USER_BY_TYPE, EdoceoComparator.SORT_USER_BY_LAST_NAME }, new String[] { "", "" });
	else
		comp.pack();
	int size = uprof.getSettings().getItemsPerPage() > 0 ? uprof.getSettings().getItemsPerPage() : 10;
	int pg = StringUtils.parseInt(request.getParameter("sellpage"), comp.getLastVisitedPage());
	if (pg >= comp.getPageCount(size)) pg = 0;
	comp.rememberLastVisitedPage(pg);
	Object[] rows = comp.get(pg, size);
	String sort = uprof.getCommand(Constants.CMD_PDG_ROLE_USERS) + "?orderby=";
	int[] cols = { EdoceoComparator.SORT_USER_BY_USER_NAME, EdoceoComparator.SORT_USER_BY_FIRST_NAME, EdoceoComparator.SORT_USER_BY_LAST_NAME };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(g.getName()) %></h1>
<form action="<%= uprof.getCommand(Constants.CMD_PDG_ROLE_USERS) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	User u = (User) rows[i]; %>
<tr><td><%= e(u.getUserName()) %></td><td><%= e(u.getFirstName()) %></td><td><%= e(u.getLastName()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_PDG_ROLE_ASSIGN) %>?uid=<%= u.getID() %>"><%= app.getLocalize(pageId, "choose", locale) %></a></td></tr>
<% } %>
</table>
<form name="pager" action="<%= uprof.getCommand(Constants.CMD_PDG_ROLE_USERS) %>"><%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %></form>
<script>function setPage() { document.pager.submit(); }</script>
<p><a href="<%= request.getAttribute("prev_url") %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
