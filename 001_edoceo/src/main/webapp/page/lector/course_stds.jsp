<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the learners of the current course: comparator 1017 filtered on the course (level 0), sorted and
	filtered by /course/students on level 1 --%><%
	Course course = ((AdvancedProfile) uprof).getCurrentCourse();
	String cpid = String.valueOf(course.getID());
	int[] order = { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING };
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_TUT_COURSE_USERS);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_TUT_COURSE_USERS, EdoceoComparator.TYPE_USER, order,
			new int[] { EdoceoComparator.SORT_USER_BY_COURSE_ID, EdoceoComparator.SORT_USER_BY_LAST_NAME }, new String[] { cpid, "" });
	else if (!cpid.equals(comp.getFilter(0)))
		comp.set(order, comp.getCols(), new String[] { cpid, "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String action = uprof.getCommand(Constants.CMD_TUT_COURSE_STDS) + "?cpid=" + cpid;
	int[] cols = { EdoceoComparator.SORT_USER_BY_LAST_NAME, EdoceoComparator.SORT_USER_BY_FIRST_NAME,
		EdoceoComparator.SORT_USER_BY_USER_NAME, EdoceoComparator.SORT_USER_BY_EMAIL };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(course.getTitle()) %></h1>
<form method="post" action="<%= action %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= action %>&amp;orderby=<%= cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %>
<th><%= app.getLocalize(pageId, "status", locale) %></th><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	User u = (User) rows[i]; %>
<tr><td><%= e(u.getLastName()) %></td><td><%= e(u.getFirstName()) %></td><td><%= e(u.getUserName()) %></td><td><%= e(u.getEmail()) %></td>
<td><%= app.getLocalize(pageId, "status." + u.getCourse(course.getID()).getStatus(), locale) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_TUT_USER_COURSE_LIST) %>?uid=<%= u.getID() %>"><%= app.getLocalize(pageId, "courses", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_TUT_COURSE_TEST) %>"><%= app.getLocalize(pageId, "tests", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_TUT_COURSE_FEEDBACK) %>?cpid=<%= cpid %>"><%= app.getLocalize(pageId, "feedback", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_TUT_COURSE_LIST) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
