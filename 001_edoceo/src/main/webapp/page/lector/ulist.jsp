<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the learners of the tutor's courses: comparator 1019, sorted and filtered by /user/sort --%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_TUT_USERS);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_TUT_USERS, EdoceoComparator.TYPE_USER, new int[] { EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_USER_BY_LAST_NAME }, new String[] { "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String sort = uprof.getCommand(Constants.CMD_TUT_USER_SORT) + "?orderby=";
	int[] cols = { EdoceoComparator.SORT_USER_BY_LAST_NAME, EdoceoComparator.SORT_USER_BY_FIRST_NAME,
		EdoceoComparator.SORT_USER_BY_USER_NAME, EdoceoComparator.SORT_USER_BY_EMAIL, EdoceoComparator.SORT_USER_BY_USER_GROUP };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_TUT_USER_SORT) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	User u = (User) rows[i]; %>
<tr><td><%= e(u.getLastName()) %></td><td><%= e(u.getFirstName()) %></td><td><%= e(u.getUserName()) %></td><td><%= e(u.getEmail()) %></td>
<td><%= e(u.getUserGroup().getName()) %></td><td><a href="<%= uprof.getCommand(Constants.CMD_TUT_USER_COURSE_LIST) %>?uid=<%= u.getID() %>"><%= app.getLocalize(pageId, "courses", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
