<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the users who never logged in, to delete some or all: comparator 1054, filtered
	by "has been logged" = false in slot 0, sorted by /notlogged/show in slot 1 --%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_ADM_USERS_NOT_LOGGED);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_ADM_USERS_NOT_LOGGED, EdoceoComparator.TYPE_USER, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_USER_BY_HAS_BEEN_LOGGED, EdoceoComparator.SORT_USER_BY_LAST_NAME }, new String[] { "false", "" });
	else
		comp.pack();
	int size = uprof.getSettings().getItemsPerPage() > 0 ? uprof.getSettings().getItemsPerPage() : 10;
	int pg = StringUtils.parseInt(request.getParameter("sellpage"), comp.getLastVisitedPage());
	if (pg >= comp.getPageCount(size)) pg = 0;
	comp.rememberLastVisitedPage(pg);
	Object[] rows = comp.get(pg, size);
	String sort = uprof.getCommand(Constants.CMD_ADM_SYS_NOTLOGGED) + "?orderby=";
	int[] cols = { EdoceoComparator.SORT_USER_BY_USER_NAME, EdoceoComparator.SORT_USER_BY_FIRST_NAME,
		EdoceoComparator.SORT_USER_BY_LAST_NAME, EdoceoComparator.SORT_USER_BY_INSERT_DATE };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_SYS_NOTLOGGED_DELALL) %>"><%= app.getLocalize(pageId, "all", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_SYS_LIST_LOGGED) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
<form action="<%= uprof.getCommand(Constants.CMD_ADM_SYS_NOTLOGGED) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_SYS_NOTLOGGED_DEL) %>">
<table border="1">
<tr><th></th><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %></tr>
<% for (int i = 0; i < rows.length; i++) {
	User u = (User) rows[i]; %>
<tr><td><input type="checkbox" name="ud<%= u.getID() %>" value="<%= u.getID() %>"></td>
<td><%= e(u.getUserName()) %></td><td><%= e(u.getFirstName()) %></td><td><%= e(u.getLastName()) %></td>
<td><%= u.getInsertionDate() == null ? "" : uprof.formatDate(u.getInsertionDate()) %></td></tr>
<% } %>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "delete", locale) %>">
</form>
<form name="pager" action="<%= uprof.getCommand(Constants.CMD_ADM_SYS_NOTLOGGED) %>"><%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %></form>
<script>function setPage() { document.pager.submit(); }</script>
</body>
</html>
