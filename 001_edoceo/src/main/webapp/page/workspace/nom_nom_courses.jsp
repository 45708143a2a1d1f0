<%@ include file="/page/inc/page.jspf" %><%-- my nominations (comparator 1100: mine, not deleted, then the column CourseHandler.courseNominationCatalog
	sorts and filters by, then the course title) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_LRN_NOM_COURSES);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_LRN_NOM_COURSES, EdoceoComparator.TYPE_NOMINATION, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_NOMINATION_BY_USER_ID, EdoceoComparator.SORT_NOMINATION_BY_STATE,
			EdoceoComparator.SORT_NOMINATION_BY_COURSE_TITLE, EdoceoComparator.SORT_NOMINATION_BY_COURSE_TITLE },
			new String[] { String.valueOf(uprof.getID()), "0..99", "", "" });
	Object[] nominations = comp.get(0, Math.max(1, comp.getItemCount()));
	String show = uprof.getCommand(Constants.CMD_NOMINATION_SHOW);
	int[] sorts = { EdoceoComparator.SORT_NOMINATION_BY_COURSE_TITLE, EdoceoComparator.SORT_NOMINATION_BY_STATE,
		EdoceoComparator.SORT_NOMINATION_BY_CREATE_DATE };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= show %>">
<input type="hidden" name="orderby" value="<%= EdoceoComparator.SORT_NOMINATION_BY_COURSE_TITLE %>">
<input type="hidden" name="switchOrder" value="false">
<%= app.getLocalize(pageId, "filter", locale) %> <input name="filter" value="<%= comp.getCol(2) == EdoceoComparator.SORT_NOMINATION_BY_COURSE_TITLE ? h(comp.getFilter(2)) : "" %>">
<input type="submit" value="<%= app.getLocalize(pageId, "find", locale) %>">
</form>
<table>
<tr><% for (int s = 0; s < sorts.length; s++) { %><th><a href="<%= show %>?orderby=<%= sorts[s] %>"><%= app.getLocalize(pageId, "sort." + sorts[s], locale) %></a></th><% } %>
<th><%= app.getLocalize(pageId, "manager1", locale) %></th><th></th></tr>
<% for (int i = 0; i < nominations.length; i++) {
	Nomination nom = (Nomination) nominations[i];
	User manager = nom.getManager1(); %>
<tr><td><%= h(nom.getCourse().getTitle()) %></td><td><%= h(nom.getStatusString(locale)) %></td><td><%= StringUtils.formatDate(nom.getCreateNomination()) %></td>
<td><%= manager == null ? "" : h(manager.getFirstName()) + " " + h(manager.getLastName()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_NOMINATION_TERM_SELECT) %>?nomid=<%= nom.getID() %>&amp;cpid=<%= nom.getCourseID() %>"><%= app.getLocalize(pageId, "terms", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_COURSE_INFO_FRAME) %>?cpid=<%= nom.getCourseID() %>" target="_blank"><%= app.getLocalize(pageId, "info", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
