<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the courses of the current user: comparator 1020 of his courses, sorted and filtered by /user/course/sort
	on level 1 --%><%
	User user = ((AdvancedProfile) uprof).getCurrentUser();
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_TUT_USER_COURSES);
	if (comp == null || comp.getObjectID() != user.getID())
		comp = uprof.createComparator(Constants.COMPARATOR_TUT_USER_COURSES, EdoceoComparator.TYPE_USER_COURSES, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_COURSE_BY_STATUS, EdoceoComparator.SORT_COURSE_BY_TITLE }, new String[] { "", "" }, user.getID());
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String action = uprof.getCommand(Constants.CMD_TUT_USER_COURSE_SORT) + "?uid=" + user.getID();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(user.getFirstName()) %> <%= e(user.getLastName()) %> (<%= e(user.getUserName()) %>)</h1>
<form method="post" action="<%= action %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><th><a href="<%= action %>&amp;orderby=<%= EdoceoComparator.SORT_COURSE_BY_TITLE %>"><%= app.getLocalize(pageId, "course", locale) %></a></th>
<th><a href="<%= action %>&amp;orderby=<%= EdoceoComparator.SORT_COURSE_BY_START_DATE %>"><%= app.getLocalize(pageId, "start", locale) %></a></th>
<th><%= app.getLocalize(pageId, "status", locale) %></th><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	Course c = (Course) rows[i]; %>
<tr><td><%= e(c.getTitle()) %></td><td><%= e(c.getStartLearn()) %></td><td><%= app.getLocalize(pageId, "status." + c.getStatus(), locale) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_TUT_USER_COURSE_TEST) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "tests", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_TUT_USER_LIST) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
