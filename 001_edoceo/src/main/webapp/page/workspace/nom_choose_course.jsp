<%@ include file="/page/inc/page.jspf" %><%-- the course catalogue: the enabled courses the student has neither got nor asked for
	(comparator 1099: enabled, untouched by the user, title to sort and filter by, read by CourseHandler.courseCatalog) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_LRN_UNTOUCHED_COURSES);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_LRN_UNTOUCHED_COURSES, EdoceoComparator.TYPE_COURSE_CATALOGUE,
			new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING }, new int[] { EdoceoComparator.SORT_COURSE_BY_ENABLED, EdoceoComparator.SORT_COURSE_BY_USER_TOUCHED,
			EdoceoComparator.SORT_COURSE_BY_TITLE }, new String[] { "true", String.valueOf(-uprof.getID()), "" });
	Object[] courses = comp.get(0, Math.max(1, comp.getItemCount()));
	String catalog = uprof.getCommand(Constants.CMD_LRN_COURSE_CATALOG);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= catalog %>">
<input type="hidden" name="orderby" value="<%= EdoceoComparator.SORT_COURSE_BY_TITLE %>">
<input type="hidden" name="switchOrder" value="false">
<%= app.getLocalize(pageId, "filter", locale) %> <input name="filter" value="<%= comp.getCol(2) == EdoceoComparator.SORT_COURSE_BY_TITLE ? h(comp.getFilter(2)) : "" %>">
<input type="submit" value="<%= app.getLocalize(pageId, "find", locale) %>">
</form>
<table>
<tr><th><a href="<%= catalog %>?orderby=<%= EdoceoComparator.SORT_COURSE_BY_CATALOG %>"><%= app.getLocalize(pageId, "code", locale) %></a></th>
<th><a href="<%= catalog %>?orderby=<%= EdoceoComparator.SORT_COURSE_BY_TITLE %>"><%= app.getLocalize(pageId, "course", locale) %></a></th>
<th><a href="<%= catalog %>?orderby=<%= EdoceoComparator.SORT_COURSE_BY_NEAREST_TERM %>"><%= app.getLocalize(pageId, "term", locale) %></a></th><th></th></tr>
<% for (int i = 0; i < courses.length; i++) {
	Course course = (Course) courses[i];
	Term term = course.getNearestTerm(); %>
<tr><td><%= h(course.getCode()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_COURSE_INFO_FRAME) %>?cpid=<%= course.getID() %>" target="_blank"><%= h(course.getTitle()) %></a></td>
<td><%= term == null ? "" : StringUtils.formatDate(term.getStartTime()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_NOMINATION_DETAIL) %>?cpid=<%= course.getID() %>"><%= app.getLocalize(pageId, "apply", locale) %></a></td></tr>
<% } %>
</table>
<p><%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, Math.max(1, comp.getItemCount()), 0) %></p>
</body>
</html>
