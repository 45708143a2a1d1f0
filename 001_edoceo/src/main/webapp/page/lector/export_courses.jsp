<%@ include file="/page/inc/page.jspf" %><%-- the tutor's courses to export the users and results of (lector ExportHandler.coursesList):
	comparator 1016, the selection so far in the request attribute "selected" ("|id|id|") --%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_TUT_COURSES_LIST);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_TUT_COURSES_LIST, EdoceoComparator.TYPE_COURSE,
			new int[] { EdoceoComparator.ORDER_ASCENDING }, new int[] { EdoceoComparator.SORT_COURSE_BY_TITLE }, new String[] { "" });
	String selected = (String) request.getAttribute("selected");
	Object[] courses = comp.get(0, Math.max(1, comp.getItemCount()));
	StringBuffer onPage = new StringBuffer("|");
	String cpids = selected.replace('|', ';');
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_TUT_EXPORT_SELECT_COURSES) %>">
<input type="hidden" name="selected" value="<%= selected %>">
<table>
<tr><th></th><th><a href="<%= uprof.getCommand(Constants.CMD_TUT_EXPORT_SELECT_COURSES) %>?orderby=<%= EdoceoComparator.SORT_COURSE_BY_TITLE %>&amp;selected=<%= java.net.URLEncoder.encode(selected, "UTF-8") %>"><%= app.getLocalize(pageId, "course", locale) %></a></th></tr>
<% for (int i = 0; i < courses.length; i++) {
	Course course = (Course) courses[i];
	onPage.append(course.getID()).append('|'); %>
<tr><td><input type="checkbox" name="cid<%= course.getID() %>" value="<%= course.getID() %>"<%= selected.indexOf("|" + course.getID() + "|") >= 0 ? " checked" : "" %>></td>
<td><%= StringUtils.getEntityString(course.getTitle(), true) %></td></tr>
<% } %>
</table>
<input type="hidden" name="boxonpage" value="<%= onPage %>">
<input type="submit" value="<%= app.getLocalize(pageId, "select", locale) %>">
</form>
<p>
<% if (cpids.length() > 1) { %><a href="<%= uprof.getCommand(Constants.CMD_TUT_USER_EXPORT_WARNING_SELECTED_COURSES) %>?cpid=<%= cpids %>"><%= app.getLocalize(pageId, "export.selected", locale) %></a> |<% } %>
<a href="<%= uprof.getCommand(Constants.CMD_TUT_USER_EXPORT_WARNING_ALL_COURSES) %>"><%= app.getLocalize(pageId, "export.all", locale) %></a>
</p>
</body>
</html>
