<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the statistics of the courses of the current course group (also the manager's page 87): comparator
	1060 (manager 1026), sorted and filtered by /statistics/cgroup on level 0, the group on level 1 --%><%
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	CourseGroup group = aprof.getCurrentCourseGroup();
	String cgid = String.valueOf(group.getID());
	boolean pdg = uprof instanceof PedagogProfile;
	int id = pdg ? Constants.COMPARATOR_PDG_STAT_CGROUP : Constants.COMPARATOR_MAN_STAT_CGROUP, sortCmd = pdg ? Constants.CMD_PDG_ALL_STAT_CGROUPS : Constants.CMD_MAN_ALL_STAT_CGROUPS;
	int[] order = { EdoceoComparator.ORDER_ASCENDING, EdoceoComparator.ORDER_NONE };
	EdoceoComparator comp = uprof.getComparator(id);
	if (comp == null)
		comp = uprof.createComparator(id, EdoceoComparator.TYPE_COURSE, order,
			new int[] { EdoceoComparator.SORT_COURSE_BY_TITLE, EdoceoComparator.SORT_COURSE_BY_CGROUP_ID }, new String[] { "", cgid });
	else if (!cgid.equals(comp.getFilter(1)))
		comp.set(order, new int[] { EdoceoComparator.SORT_COURSE_BY_TITLE, EdoceoComparator.SORT_COURSE_BY_CGROUP_ID }, new String[] { "", cgid });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String sort = uprof.getCommand(sortCmd) + "?cgid=" + cgid + "&amp;orderby=";
	String[] heads = { "enrolled", "active", "finished", "score" };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(group.getName()) %></h1>
<form method="post" action="<%= uprof.getCommand(sortCmd) %>?cgid=<%= cgid %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><th><a href="<%= sort + EdoceoComparator.SORT_COURSE_BY_TITLE %>"><%= app.getLocalize(pageId, "course", locale) %></a></th>
<% for (int i = 0; i < heads.length; i++) { %><th><%= app.getLocalize(pageId, heads[i], locale) %></th><% } %><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	Course c = (Course) rows[i];
	CourseStatistics st = c.getCourseStatistics(aprof, true); %>
<tr><td><%= e(c.getTitle()) %></td><td><%= st.getEnrolledUserCount() %></td><td><%= st.getActiveUserCount() %></td>
<td><%= st.getAbsolvedUserCount() %></td><td><%= st.getAverageScorePercent() %> %</td>
<td><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_ALL_STAT_COURSES : Constants.CMD_MAN_ALL_STAT_COURSES) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "statistics", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_CGROUP : Constants.CMD_MAN_GROUP_CGROUP) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
