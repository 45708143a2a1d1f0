<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the logged-in users, to log out one or all: comparator 1048, sorted by /showloged/management --%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_ADM_USERS_LOGGED);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_ADM_USERS_LOGGED, EdoceoComparator.TYPE_LOGGED_USER, new int[] { EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_USER_BY_USER_NAME }, new String[] { "" });
	else
		comp.pack();
	int size = uprof.getSettings().getItemsPerPage() > 0 ? uprof.getSettings().getItemsPerPage() : 10;
	int pg = StringUtils.parseInt(request.getParameter("sellpage"), comp.getLastVisitedPage());
	if (pg >= comp.getPageCount(size)) pg = 0;
	comp.rememberLastVisitedPage(pg);
	Object[] rows = comp.get(pg, size);
	String sort = uprof.getCommand(Constants.CMD_ADM_SYS_LOGGED_MANAGEMENT) + "?orderby=";
	int[] cols = { EdoceoComparator.SORT_USER_BY_USER_NAME, EdoceoComparator.SORT_USER_BY_FIRST_NAME,
		EdoceoComparator.SORT_USER_BY_LAST_NAME, EdoceoComparator.SORT_USER_BY_USER_GROUP };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_SYS_DISCONNECT_ALL) %>"><%= app.getLocalize(pageId, "all", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_SYS_LIST_LOGGED) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
<form action="<%= uprof.getCommand(Constants.CMD_ADM_SYS_LOGGED_MANAGEMENT) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	User u = (User) rows[i]; %>
<tr><td><%= e(u.getUserName()) %></td><td><%= e(u.getFirstName()) %></td><td><%= e(u.getLastName()) %></td><td><%= e(u.getUserGroup().getName()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_ADM_SYS_DISCONNECT_ONE) %>?uid=<%= u.getID() %>"><%= app.getLocalize(pageId, "logout", locale) %></a></td></tr>
<% } %>
</table>
<form name="pager" action="<%= uprof.getCommand(Constants.CMD_ADM_SYS_LOGGED_MANAGEMENT) %>"><%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %></form>
<script>function setPage() { document.pager.submit(); }</script>
</body>
</html>
