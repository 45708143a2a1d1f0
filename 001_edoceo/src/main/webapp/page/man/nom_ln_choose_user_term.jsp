<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- my subordinates who asked for a course term I have to decide as their line manager: comparator 1093,
	the users with a nomination in state 6 for me (level 0), sorted and filtered by /termrequest/users on level 1 --%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_MAN_TERM_USERS);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_MAN_TERM_USERS, EdoceoComparator.TYPE_USER, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_USER_BY_NOMINATION_LINE_MANAGER_AND_STATE, EdoceoComparator.SORT_USER_BY_LAST_NAME,
			EdoceoComparator.SORT_USER_BY_COST_CENTRUM }, new String[] { uprof.getID() + "&" + Nomination.STATE_REQUEST_ANY_TERM, "", "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String sort = uprof.getCommand(Constants.CMD_MAN_TERMREQUEST_USERS) + "?orderby=";
	int[] cols = { EdoceoComparator.SORT_USER_BY_LAST_NAME, EdoceoComparator.SORT_USER_BY_FIRST_NAME,
		EdoceoComparator.SORT_USER_BY_USER_NAME, EdoceoComparator.SORT_USER_BY_COST_CENTRUM };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_MAN_TERMREQUEST_USERS) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	User u = (User) rows[i]; %>
<tr><td><%= e(u.getLastName()) %></td><td><%= e(u.getFirstName()) %></td><td><%= e(u.getUserName()) %></td><td><%= e(u.getCostCentrum()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_MAN_USER_TERMREQUESTS) %>?usrid=<%= u.getID() %>"><%= app.getLocalize(pageId, "terms", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
