<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- user groups to take out of the profile's current course group (the pedagog): comparator 1075, the
	groups in it (slot 0), sorted by /group/cgroup/remove/ugroup in slot 1; the request's "selected" keeps the ticks
	xng<ugid> across pages, "boxonpage" names the boxes shown here --%><%
	CourseGroup g = ((AdvancedProfile) uprof).getCurrentCourseGroup();
	String gid = String.valueOf(g.getID());
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_PDG_CGROUP_UGROUP_DEL);
	if (comp == null || !gid.equals(comp.getFilter(0)))
		comp = uprof.createComparator(Constants.COMPARATOR_PDG_CGROUP_UGROUP_DEL, EdoceoComparator.TYPE_USER_GROUP, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_UGROUP_BY_CGROUP, EdoceoComparator.SORT_UGROUP_BY_NAME }, new String[] { gid, "" });
	else
		comp.pack();
	int size = uprof.getSettings().getItemsPerPage() > 0 ? uprof.getSettings().getItemsPerPage() : 10;
	int pg = StringUtils.parseInt(request.getParameter("sellpage"), comp.getLastVisitedPage());
	if (pg >= comp.getPageCount(size)) pg = 0;
	comp.rememberLastVisitedPage(pg);
	Object[] rows = comp.get(pg, size);
	String selected = (String) request.getAttribute("selected");
	String show = uprof.getCommand(Constants.CMD_PDG_CGROUP_REMOVE_UGROUP) + "?selected=" + java.net.URLEncoder.encode(selected, "UTF-8");
	StringBuffer box = new StringBuffer();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(g.getName()) %></h1>
<form name="choice" method="post" action="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_DEL_UGROUP) %>">
<input type="hidden" name="selected" value="<%= selected %>">
<table border="1">
<tr><th></th><th><a href="<%= show %>&orderby=<%= EdoceoComparator.SORT_UGROUP_BY_NAME %>"><%= app.getLocalize(pageId, "name", locale) %></a></th>
<th><a href="<%= show %>&orderby=<%= EdoceoComparator.SORT_UGROUP_BY_DESCRIPTION %>"><%= app.getLocalize(pageId, "description", locale) %></a></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	UserGroup ug = (UserGroup) rows[i];
	box.append(ug.getID()).append(';'); %>
<tr><td><input type="checkbox" name="xng<%= ug.getID() %>" value="<%= ug.getID() %>"<%= selected.indexOf(";" + ug.getID() + ";") >= 0 ? " checked" : "" %>></td>
<td><%= e(ug.getName()) %></td><td><%= e(ug.getDescription()) %></td></tr>
<% } %>
</table>
<input type="hidden" name="boxonpage" value="<%= box %>">
<%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %><br>
<input type="submit" value="<%= app.getLocalize(pageId, "submit", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE_USERS) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
<script>function setPage() { document.choice.action = '<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_REMOVE_UGROUP) %>'; document.choice.submit(); }</script>
</body>
</html>
