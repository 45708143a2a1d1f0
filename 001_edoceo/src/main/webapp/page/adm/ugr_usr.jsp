<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the members of the profile's current user group, to move to other groups:
	comparator 1009, filtered by the group in slot 0, sorted by /usergroup/listAll in slot 1;
	/usergroup/assign moves the user XchG<uid> to the group S<uid> --%><%
	AdminProfile ap = (AdminProfile) uprof;
	UserGroup g = ap.getCurrentUserGroup();
	String gid = String.valueOf(g.getID());
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_ADM_UGROUP_USERS);
	if (comp == null || !gid.equals(comp.getFilter(0)))
		comp = uprof.createComparator(Constants.COMPARATOR_ADM_UGROUP_USERS, EdoceoComparator.TYPE_USER, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_USER_BY_USER_GROUP_ID, EdoceoComparator.SORT_USER_BY_LAST_NAME }, new String[] { gid, "" });
	else
		comp.pack();
	int size = uprof.getSettings().getItemsPerPage() > 0 ? uprof.getSettings().getItemsPerPage() : 10;
	int pg = StringUtils.parseInt(request.getParameter("sellpage"), comp.getLastVisitedPage());
	if (pg >= comp.getPageCount(size)) pg = 0;
	comp.rememberLastVisitedPage(pg);
	Object[] rows = comp.get(pg, size);
	String sort = uprof.getCommand(Constants.CMD_ADM_USER_GROUP_USERS) + "?ugid=" + gid + "&orderby=";
	int[] cols = { EdoceoComparator.SORT_USER_BY_USER_NAME, EdoceoComparator.SORT_USER_BY_FIRST_NAME, EdoceoComparator.SORT_USER_BY_LAST_NAME };
	UserGroup[] groups = ap.getUserGroups();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(g.getName()) %></h1>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_USER_GROUP_LIST) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
<form action="<%= uprof.getCommand(Constants.CMD_ADM_USER_GROUP_USERS) %>">
<input type="hidden" name="ugid" value="<%= gid %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_USER_GROUP_ASSIGN) %>">
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %>
<th><%= app.getLocalize(pageId, "move", locale) %></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	User u = (User) rows[i]; %>
<tr><td><%= e(u.getUserName()) %></td><td><%= e(u.getFirstName()) %></td><td><%= e(u.getLastName()) %></td>
<td><input type="checkbox" name="XchG<%= u.getID() %>" value="<%= u.getID() %>"> <select name="S<%= u.getID() %>">
<% for (int j = 0; j < groups.length; j++) { %><option value="<%= groups[j].getID() %>"<%= groups[j].getID() == g.getID() ? " selected" : "" %>><%= e(groups[j].getName()) %></option><% } %>
</select></td></tr>
<% } %>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
</form>
<form name="pager" action="<%= uprof.getCommand(Constants.CMD_ADM_USER_GROUP_USERS) %>"><input type="hidden" name="ugid" value="<%= gid %>"><%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %></form>
<script>function setPage() { document.pager.submit(); }</script>
</body>
</html>
