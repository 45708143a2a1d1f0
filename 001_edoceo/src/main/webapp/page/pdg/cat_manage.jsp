<%@ include file="/page/inc/page.jspf" %><%-- the pedagog's courses: import, settings, structure, delete (sorted and filtered by /course/manage) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_PDG_COURSES_MANAGE);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_PDG_COURSES_MANAGE, EdoceoComparator.TYPE_COURSE, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_COURSE_BY_ID, EdoceoComparator.SORT_COURSE_BY_TITLE }, new String[] { "", "" });
	else
		comp.pack();
	String sort = uprof.getCommand(Constants.CMD_PDG_COURSE_MANAGE);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><a href="<%= uprof.getCommand(Constants.CMD_PDG_COURSE_ADD) %>"><%= app.getLocalize(pageId, "import", locale) %></a></p>
<form action="<%= sort %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= h(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table>
<tr><th><a href="<%= sort %>?orderby=<%= EdoceoComparator.SORT_COURSE_BY_TITLE %>"><%= app.getLocalize(pageId, "name", locale) %></a></th>
<th><a href="<%= sort %>?orderby=<%= EdoceoComparator.SORT_COURSE_BY_CATALOG %>"><%= app.getLocalize(pageId, "code", locale) %></a></th>
<th><%= app.getLocalize(pageId, "valid", locale) %></th><th></th></tr>
<% for (int i = 0, n = comp.getItemCount(); i < n; i++) {
	Course c = (Course) comp.get(i); %>
<tr><td><%= h(c.getTitle()) %></td><td><%= h(c.getCode()) %></td><td><%= c.getValidFrom() %> - <%= c.getValidTo() %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_PDG_COURSE_EDIT) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "edit", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_PDG_COURSE_XML_EDIT) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "structure", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_PDG_COURSE_DELETE) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "delete", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
