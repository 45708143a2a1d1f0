<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the courses I am HR manager of: those with nominations waiting for me (page 346, comparator 1094,
	/nomination/courses), all to review their nominations (page 350) or their waiting lists (page 382)
	(comparator 1095, /nomination/all or /nomination/waitinglist/course); the courses on level 0, the sort on level 1 --%><%
	boolean waiting = pageId == Constants.PAGE_MAN_NOMINATED_COURSES;
	int compId = waiting ? Constants.COMPARATOR_MAN_NOM_ALL_COURSES : Constants.COMPARATOR_MAN_NOM_HR_COURSES;
	int listCmd = waiting ? Constants.CMD_MAN_NOMINATED_COURSES : pageId == Constants.PAGE_MAN_NOM_ALL_COURSES ? Constants.CMD_MAN_NOMINATIONS_ALL_HR_COURSES : Constants.CMD_MAN_WAITINGLIST_COURSES, openCmd = waiting ? Constants.CMD_MAN_NOMINATION_ACCEPTREJECT_USERS : pageId == Constants.PAGE_MAN_NOM_ALL_COURSES ? Constants.CMD_MAN_NOMINATIONS_ALL_PER_COURSE : Constants.CMD_MAN_WAITINGLIST_TERMS;
	EdoceoComparator comp = uprof.getComparator(compId);
	if (comp == null)
		comp = uprof.createComparator(compId, EdoceoComparator.TYPE_COURSE, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING, EdoceoComparator.ORDER_ASCENDING }, new int[] { waiting
			? EdoceoComparator.SORT_COURSE_BY_NOMINATION_HR_MANAGER_AND_STATE : EdoceoComparator.SORT_COURSE_BY_HR_MANAGER,
			EdoceoComparator.SORT_COURSE_BY_TITLE, EdoceoComparator.SORT_COURSE_BY_NEAREST_TERM },
			new String[] { uprof.getID() + (waiting ? "&" + Nomination.STATE_REQUEST_HR : ""), "", "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String sort = uprof.getCommand(listCmd) + "?orderby=";
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(listCmd) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><th><a href="<%= sort + EdoceoComparator.SORT_COURSE_BY_TITLE %>"><%= app.getLocalize(pageId, "course", locale) %></a></th>
<th><a href="<%= sort + EdoceoComparator.SORT_COURSE_BY_NEAREST_TERM %>"><%= app.getLocalize(pageId, "term", locale) %></a></th><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	Course c = (Course) rows[i];
	Term t = c.getNearestTerm(); %>
<tr><td><%= e(c.getTitle()) %></td><td><%= t == null || t.getStartTime() == null ? "" : StringUtils.formatDateTime(t.getStartTime()) %></td>
<td><a href="<%= uprof.getCommand(openCmd) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "open", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
