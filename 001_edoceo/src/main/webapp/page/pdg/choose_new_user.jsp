<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- users to add to the profile's current course group (the pedagog): comparator 1073, the users
	outside the group (slot 0), sorted by /group/cgroup/assign/user in slot 1; the request's "selected"
	keeps the ticks xnu<uid> across pages, "boxonpage" names the boxes shown here --%><%
	CourseGroup g = ((AdvancedProfile) uprof).getCurrentCourseGroup();
	String gid = String.valueOf(-g.getID());
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_PDG_CGROUP_USERS_ADD);
	if (comp == null || !gid.equals(comp.getFilter(0)))
		comp = uprof.createComparator(Constants.COMPARATOR_PDG_CGROUP_USERS_ADD, EdoceoComparator.TYPE_USER, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_USER_BY_COURSE_GROUP_ID, EdoceoComparator.SORT_USER_BY_LAST_NAME }, new String[] { gid, "" });
	else
		comp.pack();
	int size = uprof.getSettings().getItemsPerPage() > 0 ? uprof.getSettings().getItemsPerPage() : 10;
	int pg = StringUtils.parseInt(request.getParameter("sellpage"), comp.getLastVisitedPage());
	if (pg >= comp.getPageCount(size)) pg = 0;
	comp.rememberLastVisitedPage(pg);
	Object[] rows = comp.get(pg, size);
	String selected = (String) request.getAttribute("selected");
	String show = uprof.getCommand(Constants.CMD_PDG_CGROUP_ASSIGN_USER) + "?selected=" + java.net.URLEncoder.encode(selected, "UTF-8");
	int[] cols = { EdoceoComparator.SORT_USER_BY_USER_NAME, EdoceoComparator.SORT_USER_BY_FIRST_NAME, EdoceoComparator.SORT_USER_BY_LAST_NAME };
	StringBuffer box = new StringBuffer();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(g.getName()) %></h1>
<form action="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_ASSIGN_USER) %>">
<input type="hidden" name="selected" value="<%= selected %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<form name="choice" method="post" action="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_ADD_USER) %>">
<input type="hidden" name="selected" value="<%= selected %>">
<table border="1">
<tr><th></th><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= show %>&orderby=<%= cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %></tr>
<% for (int i = 0; i < rows.length; i++) {
	User u = (User) rows[i];
	box.append(u.getID()).append(';'); %>
<tr><td><input type="checkbox" name="xnu<%= u.getID() %>" value="<%= u.getID() %>"<%= selected.indexOf(";" + u.getID() + ";") >= 0 ? " checked" : "" %>></td>
<td><%= e(u.getUserName()) %></td><td><%= e(u.getFirstName()) %></td><td><%= e(u.getLastName()) %></td></tr>
<% } %>
</table>
<input type="hidden" name="boxonpage" value="<%= box %>">
<%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %><br>
<input type="submit" value="<%= app.getLocalize(pageId, "add", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE_USERS) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
<script>function setPage() { document.choice.action = '<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_ASSIGN_USER) %>'; document.choice.submit(); }</script>
</body>
</html>
