<%@ include file="/page/inc/page.jspf" %><%-- my courses: selected, other (optional, not started) and absolved, each a comparator that CourseHandler.filter sorts by its second column;
	comparatorgroup -1 (no group) on a removal and on the refresh the course window asks for packs them, so that they are read again --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	StudentProfile student = (StudentProfile) uprof;
	int[] ids = { Constants.COMPARATOR_COURSES_SELECTED, Constants.COMPARATOR_COURSES_OTHER, Constants.COMPARATOR_COURSES_ABSOLVED };
	// the list's filter column and value: selected, other, status absolved
	int[] cols = { EdoceoComparator.SORT_COURSE_BY_SELECTED, EdoceoComparator.SORT_COURSE_BY_OTHER, EdoceoComparator.SORT_COURSE_BY_STATUS };
	String[] values = { "true", "true", String.valueOf(Course.STATUS_ABSOLVED) };
	String[] names = { "selected", "other", "absolved" };
	int[] sorts = { EdoceoComparator.SORT_COURSE_BY_TITLE, EdoceoComparator.SORT_COURSE_BY_VALID_TO, EdoceoComparator.SORT_COURSE_BY_CREDIT };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title>
<script>function refresh() { document.location = '<%= uprof.getCommand(Constants.CMD_LRN_COURSE_LIST) %>?comparatorgroup=-1'; }</script>
</head>
<body>
<form name="check"><input type="hidden" name="refresh" value="true"></form>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<% for (int l = 0; l < ids.length; l++) {
	EdoceoComparator comp = uprof.getComparator(ids[l]);
	if (comp == null)
		comp = uprof.createComparator(ids[l], EdoceoComparator.TYPE_COURSE, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { cols[l], EdoceoComparator.SORT_COURSE_BY_TITLE }, new String[] { values[l], "" });
	Object[] courses = comp.get(0, Math.max(1, comp.getItemCount())); %>
<h2><%= app.getLocalize(pageId, names[l], locale) %></h2>
<table>
<tr><% for (int s = 0; s < sorts.length; s++) { %>
<th><a href="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_FILTER) %>?compID=<%= ids[l] %>&amp;orderby=<%= sorts[s] %>"><%= app.getLocalize(pageId, "sort." + sorts[s], locale) %></a></th><% } %>
<th></th></tr>
<% for (int i = 0; i < courses.length; i++) { Course c = (Course) courses[i]; int id = c.getID(); %>
<tr><td><%= h(c.getTitle()) %><%= c.isMandatory() ? " *" : "" %></td><td><%= h(c.getValidTo()) %></td><td><%= c.getCredit() %></td><td>
<a href="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_OPEN) %>?CPID=<%= id %>" target="course"><%= app.getLocalize(pageId, l == 1 ? "start" : "open", locale) %></a>
<% if (l < 2 && !c.isMandatory()) { %><a href="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_REMOVE_OTHER) %>?cpid=<%= id %>&amp;comparatorgroup=-1"><%= app.getLocalize(pageId, "remove", locale) %></a><% } %>
<a href="<%= uprof.getCommand(Constants.CMD_COURSE_INFO_FRAME) %>?cpid=<%= id %>" target="info"><%= app.getLocalize(pageId, "info", locale) %></a>
<% if (student.getUserTerm(c) != null) { %><a href="<%= uprof.getCommand(Constants.CMD_LRN_TERM_DETAIL) %>?cpid=<%= id %>"><%= app.getLocalize(pageId, "term", locale) %></a><% } %>
<a href="<%= uprof.getCommand(Constants.CMD_LRN_CONTACT_TUTOR) %>?cpid=<%= id %>"><%= app.getLocalize(pageId, "tutor", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_COURSE_CHAT_LIST) %>?cpid=<%= id %>"><%= app.getLocalize(pageId, "chat", locale) %></a>
</td></tr>
<% } %>
</table>
<% } %>
<p><%= app.getLocalize(pageId, "mandatory", locale) %></p>
</body>
</html>
