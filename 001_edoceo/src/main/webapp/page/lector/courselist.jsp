<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the tutor's courses: comparator 1016, sorted and filtered by /course/feedback without a course --%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_TUT_COURSES_LIST);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_TUT_COURSES_LIST, EdoceoComparator.TYPE_COURSE, new int[] { EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_COURSE_BY_TITLE }, new String[] { "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String sort = uprof.getCommand(Constants.CMD_TUT_COURSE_FEEDBACK) + "?orderby=";
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_TUT_COURSE_FEEDBACK) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><th><a href="<%= sort + EdoceoComparator.SORT_COURSE_BY_TITLE %>"><%= app.getLocalize(pageId, "course", locale) %></a></th>
<th><a href="<%= sort + EdoceoComparator.SORT_COURSE_BY_CATALOG %>"><%= app.getLocalize(pageId, "code", locale) %></a></th><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	Course c = (Course) rows[i]; %>
<tr><td><%= e(c.getTitle()) %></td><td><%= e(c.getCode()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_TUT_COURSE_STDS) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "students", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_TUT_COURSE_FEEDBACK) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "feedback", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_COURSE_GENERAL_INFO) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "info", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
