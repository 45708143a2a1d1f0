<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the course catalogue of the pedagog (jobs T1, T3): comparator 1066, sorted and filtered by /cat --%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_PDG_COURSES);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_PDG_COURSES, EdoceoComparator.TYPE_COURSE, new int[] { 1 },
			new int[] { EdoceoComparator.SORT_COURSE_BY_TITLE }, new String[] { "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String sort = uprof.getCommand(414) + "?orderby=";
	int[] cols = { EdoceoComparator.SORT_COURSE_BY_TITLE, EdoceoComparator.SORT_COURSE_BY_CATALOG,
		EdoceoComparator.SORT_COURSE_BY_VALID_FROM, EdoceoComparator.SORT_COURSE_BY_VALID_TO };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(414) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	Course c = (Course) rows[i]; %>
<tr><td><%= e(c.getTitle()) %></td><td><%= e(c.getCode()) %></td><td><%= c.getValidFrom() %></td><td><%= c.getValidTo() %></td>
<td><a href="<%= uprof.getCommand(415) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "statistics", locale) %></a>
<a href="<%= uprof.getCommand(406) %>?cpid=<%= c.getID() %>&amp;back=cat"><%= app.getLocalize(pageId, "users", locale) %></a>
<a href="<%= uprof.getCommand(419) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "feedback", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
