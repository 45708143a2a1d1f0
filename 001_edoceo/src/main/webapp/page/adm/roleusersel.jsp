<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the holder of the profile's current role: the users, comparator 1013 sorted
	by /roles/sort/users in slot 1; a new holder goes to /roles/assign/user, or when the role is
	passed on (/roles/pass/single/userlist, then "pass") to /roles/pass/single/execute --%><%
	AdminProfile ap = (AdminProfile) uprof;
	boolean pass = request.getParameter("pass") != null
		|| uprof.getCommand(Constants.CMD_ADM_ROLE_PASS_SINGLE_USERLIST).equals(request.getAttribute("javax.servlet.forward.request_uri"));
	Role role = ap.getCurrentRole();
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_ADM_ROLES_SEL_USER);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_ADM_ROLES_SEL_USER, EdoceoComparator.TYPE_USER, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_USER_BY_TYPE, EdoceoComparator.SORT_USER_BY_LAST_NAME }, new String[] { "", "" });
	else
		comp.pack();
	int size = uprof.getSettings().getItemsPerPage() > 0 ? uprof.getSettings().getItemsPerPage() : 10;
	int pg = StringUtils.parseInt(request.getParameter("sellpage"), comp.getLastVisitedPage());
	if (pg >= comp.getPageCount(size)) pg = 0;
	comp.rememberLastVisitedPage(pg);
	Object[] rows = comp.get(pg, size);
	String sort = uprof.getCommand(Constants.CMD_ADM_ROLE_SORT_USERS) + (pass ? "?pass=1&" : "?") + "orderby=";
	int[] cols = { EdoceoComparator.SORT_USER_BY_USER_NAME, EdoceoComparator.SORT_USER_BY_FIRST_NAME, EdoceoComparator.SORT_USER_BY_LAST_NAME };
%><html>
<head><title><%= app.getLocalize(pageId, pass ? "title.pass" : "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, pass ? "title.pass" : "title", locale) %></h1>
<p><%= app.getLocalize(pageId, "type" + role.getType(), locale) %> - <%= app.getLocalize(pageId, "otype" + role.getObjectType(), locale) %>
<%= e(role.getObjectName()) %></p>
<form action="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_SORT_USERS) %>">
<% if (pass) { %><input type="hidden" name="pass" value="1"><% } %>
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	User u = (User) rows[i]; %>
<tr><td><%= e(u.getUserName()) %></td><td><%= e(u.getFirstName()) %></td><td><%= e(u.getLastName()) %></td>
<td><a href="<%= uprof.getCommand(pass ? Constants.CMD_ADM_ROLE_PASS_SINGLE_EXECUTE : Constants.CMD_ADM_ROLE_ASSIGN) %>?uid=<%= u.getID() %>"><%= app.getLocalize(pageId, "choose", locale) %></a></td></tr>
<% } %>
</table>
<form name="pager" action="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_LIST_USERS) %>"><% if (pass) { %><input type="hidden" name="pass" value="1"><% } %>
<%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %></form>
<script>function setPage() { document.pager.submit(); }</script>
<p><a href="<%= request.getAttribute("prev_url") %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
