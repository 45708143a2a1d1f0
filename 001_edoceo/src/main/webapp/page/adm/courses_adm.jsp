<%@ include file="/page/inc/page.jspf" %><%-- the administrator's course catalogue: import, edit, delete (sorted and filtered by /courses/sort) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_COURSES_ADM);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_COURSES_ADM, EdoceoComparator.TYPE_COURSE, new int[] { EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_COURSE_BY_TITLE }, new String[] { "" });
	else
		comp.pack();
	String sort = uprof.getCommand(Constants.CMD_ADM_COURSE_SORT);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_COURSE_ADD) %>"><%= app.getLocalize(pageId, "import", locale) %></a>
| <a href="<%= uprof.getCommand(Constants.CMD_ADM_COURSE_DEFAULT) %>"><%= app.getLocalize(pageId, "structure", locale) %></a></p>
<form action="<%= sort %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= h(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table>
<tr><th><a href="<%= sort %>?orderby=<%= EdoceoComparator.SORT_COURSE_BY_TITLE %>"><%= app.getLocalize(pageId, "name", locale) %></a></th>
<th><a href="<%= sort %>?orderby=<%= EdoceoComparator.SORT_COURSE_BY_CATALOG %>"><%= app.getLocalize(pageId, "code", locale) %></a></th>
<th><a href="<%= sort %>?orderby=<%= EdoceoComparator.SORT_COURSE_BY_VALID_TO %>"><%= app.getLocalize(pageId, "valid", locale) %></a></th>
<th><%= app.getLocalize(pageId, "enabled", locale) %></th><th></th></tr>
<% for (int i = 0, n = comp.getItemCount(); i < n; i++) {
	Course c = (Course) comp.get(i); %>
<tr><td><%= h(c.getTitle()) %></td><td><%= h(c.getCode()) %></td><td><%= c.getValidFrom() %> - <%= c.getValidTo() %></td>
<td><%= app.getLocalize(pageId, c.isEnabled() ? "yes" : "no", locale) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_ADM_COURSE_EDIT) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "edit", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_COURSE_DELETE) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "delete", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_COURSE_INFO_FRAME) %>?cpid=<%= c.getID() %>" target="info"><%= app.getLocalize(pageId, "info", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
