<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the manager's users: comparator 1022, sorted and filtered by /user --%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_MAN_USERS);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_MAN_USERS, EdoceoComparator.TYPE_USER, new int[] { EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_USER_BY_USER_NAME }, new String[] { "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String sort = uprof.getCommand(Constants.CMD_MAN_USER_DEFAULT) + "?orderby=";
	int[] cols = { EdoceoComparator.SORT_USER_BY_USER_NAME, EdoceoComparator.SORT_USER_BY_LAST_NAME,
		EdoceoComparator.SORT_USER_BY_FIRST_NAME, EdoceoComparator.SORT_USER_BY_EMAIL };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><a href="<%= uprof.getCommand(Constants.CMD_MAN_STAT_QUALIFICATION) %>"><%= app.getLocalize(pageId, "qualifications", locale) %></a></p>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_MAN_USER_DEFAULT) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	User u = (User) rows[i]; %>
<tr><td><%= e(u.getUserName()) %></td><td><%= e(u.getLastName()) %></td><td><%= e(u.getFirstName()) %></td><td><%= e(u.getEmail()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_MAN_USER_PERSON) %>?n_uid=<%= u.getID() %>"><%= app.getLocalize(pageId, "courses", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_MAN_ALL_STAT_PERSON) %>?uid=<%= u.getID() %>"><%= app.getLocalize(pageId, "record", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
