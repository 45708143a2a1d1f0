<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the courses of a course group (also the manager's page 53): comparator 1070 (manager 1025), the
	group of the link (cgid) on level 0, sorted and filtered by /group/courses on level 1 --%><%
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	String cgid = request.getParameter("cgid");
	boolean pdg = uprof instanceof PedagogProfile;
	int id = pdg ? Constants.COMPARATOR_PDG_CGROUP_COURSES : Constants.COMPARATOR_MAN_CGROUP_COURSES, sortCmd = pdg ? Constants.CMD_PDG_GROUP_COURSES : Constants.CMD_MAN_GROUP_COURSES;
	int[] order = { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING };
	EdoceoComparator comp = uprof.getComparator(id);
	if (comp == null)
		comp = uprof.createComparator(id, EdoceoComparator.TYPE_COURSE, order,
			new int[] { EdoceoComparator.SORT_COURSE_BY_CGROUP_ID, EdoceoComparator.SORT_COURSE_BY_TITLE },
			new String[] { cgid == null ? "0" : cgid, "" });
	else if (cgid != null && !cgid.equals(comp.getFilter(0)))
		comp.set(order, comp.getCols(), new String[] { cgid, "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String sort = uprof.getCommand(sortCmd) + "?orderby=";
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(aprof.getCourseGroup(StringUtils.parseInt(comp.getFilter(0))).getName()) %></h1>
<form method="post" action="<%= uprof.getCommand(sortCmd) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><th><a href="<%= sort + EdoceoComparator.SORT_COURSE_BY_TITLE %>"><%= app.getLocalize(pageId, "course", locale) %></a></th>
<th><a href="<%= sort + EdoceoComparator.SORT_COURSE_BY_CATALOG %>"><%= app.getLocalize(pageId, "code", locale) %></a></th><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	Course c = (Course) rows[i]; %>
<tr><td><%= e(c.getTitle()) %></td><td><%= e(c.getCode()) %></td>
<td><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_ALL_STAT_COURSES : Constants.CMD_MAN_ALL_STAT_COURSES) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "statistics", locale) %></a>
<a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_COURSE_USERS : Constants.CMD_MAN_COURSE_USERS) %>?cpid=<%= c.getID() %>&amp;back=cat"><%= app.getLocalize(pageId, "users", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_CGROUP : Constants.CMD_MAN_GROUP_CGROUP) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
