<%@ include file="/page/inc/page.jspf" %><%-- the course packages: their settings, manifest, pages, conditions and end condition
	(sorted and filtered by /course/default) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_ADM_COURSE_LIST);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_ADM_COURSE_LIST, EdoceoComparator.TYPE_COURSE, new int[] { EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_COURSE_BY_TITLE }, new String[] { "" });
	else
		comp.pack();
	String sort = uprof.getCommand(Constants.CMD_ADM_COURSE_DEFAULT);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form action="<%= sort %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= h(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table>
<tr><th><a href="<%= sort %>?orderby=<%= EdoceoComparator.SORT_COURSE_BY_TITLE %>"><%= app.getLocalize(pageId, "name", locale) %></a></th>
<th><a href="<%= sort %>?orderby=<%= EdoceoComparator.SORT_COURSE_BY_CATALOG %>"><%= app.getLocalize(pageId, "code", locale) %></a></th><th></th></tr>
<% for (int i = 0, n = comp.getItemCount(); i < n; i++) {
	Course c = (Course) comp.get(i); %>
<tr><td><%= h(c.getTitle()) %></td><td><%= h(c.getCode()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_ADM_CPACK_EDIT) %>?cid=<%= c.getID() %>"><%= app.getLocalize(pageId, "edit", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_COURSE_MANIFEST) %>?cid=<%= c.getID() %>"><%= app.getLocalize(pageId, "manifest", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_COURSE_MANIFEST_PAGES) %>?cid=<%= c.getID() %>"><%= app.getLocalize(pageId, "pages", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_COURSE_COND) %>?cid=<%= c.getID() %>"><%= app.getLocalize(pageId, "conditions", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_COURSE_CONDITION_END) %>?cid=<%= c.getID() %>"><%= app.getLocalize(pageId, "end", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
