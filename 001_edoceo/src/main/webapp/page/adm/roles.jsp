<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the roles: comparator 1012, sorted by /roles/sort --%><%
	AdminProfile ap = (AdminProfile) uprof;
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_ADM_ROLES);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_ADM_ROLES, EdoceoComparator.TYPE_ROLE, new int[] { EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_ROLES_BY_FUNCTION }, new String[] { "" });
	else
		comp.pack();
	int size = uprof.getSettings().getItemsPerPage() > 0 ? uprof.getSettings().getItemsPerPage() : 10;
	int pg = StringUtils.parseInt(request.getParameter("sellpage"), comp.getLastVisitedPage());
	if (pg >= comp.getPageCount(size)) pg = 0;
	comp.rememberLastVisitedPage(pg);
	Object[] rows = comp.get(pg, size);
	String sort = uprof.getCommand(Constants.CMD_ADM_ROLE_SORT) + "?orderby=";
	int[] cols = { EdoceoComparator.SORT_ROLES_BY_FUNCTION, EdoceoComparator.SORT_ROLES_BY_ASSOCIATED_OBJECT_TYPE,
		EdoceoComparator.SORT_ROLES_BY_ASSOCIATED_OBJECT_NAME, EdoceoComparator.SORT_ROLES_BY_USER_NAME, EdoceoComparator.SORT_ROLES_BY_USER_LAST_NAME };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_DEFAULT) %>"><%= app.getLocalize(pageId, "defaults", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_NEW_TYPE) %>"><%= app.getLocalize(pageId, "new", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_PASS_USERLISTFROM) %>?ptype=roletype"><%= app.getLocalize(pageId, "pass.roletype", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_PASS_USERLISTFROM) %>?ptype=allroles"><%= app.getLocalize(pageId, "pass.allroles", locale) %></a>
</p>
<form action="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_SORT) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	Role r = (Role) rows[i];
	User holder = ap.getUser(r.getUserID()); %>
<tr><td><%= app.getLocalize(pageId, "type" + r.getType(), locale) %></td><td><%= app.getLocalize(pageId, "otype" + r.getObjectType(), locale) %></td>
<td><%= e(r.getObjectName()) %></td><td><%= e(holder.getUserName()) %></td><td><%= e(holder.getFirstName()) %> <%= e(holder.getLastName()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_REMOVE) %>?rid=<%= r.getRoleID() %>"><%= app.getLocalize(pageId, "delete", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_PASS_SINGLE_VERIFY) %>?rid=<%= r.getRoleID() %>"><%= app.getLocalize(pageId, "pass", locale) %></a></td></tr>
<% } %>
</table>
<form name="pager" action="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_LIST) %>"><%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %></form>
<script>function setPage() { document.pager.submit(); }</script>
</body>
</html>
