<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the members of a course group (request attribute gid) or of a user group (ugid) (also the manager's
	page 51): comparator 1068 or 1069 (manager 1023 for both) with the group on level 0, sorted and filtered by
	/group/members or /group/ugroup/members (manager /group/members) on level 1 --%><%
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	boolean pdg = uprof instanceof PedagogProfile;
	String gid = (String) request.getAttribute("gid");
	String ugid = (String) request.getAttribute("ugid");
	boolean course = gid != null;
	String id = course ? gid : ugid;
	int col = course ? EdoceoComparator.SORT_USER_BY_COURSE_GROUP_ID : EdoceoComparator.SORT_USER_BY_USER_GROUP_ID;
	int compId = !pdg ? Constants.COMPARATOR_MAN_MEMBERS_GROUP
		: course ? Constants.COMPARATOR_PDG_MEMBERS_CGROUP : Constants.COMPARATOR_PDG_MEMBERS_UGROUP;
	int[] order = { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING };
	EdoceoComparator comp = uprof.getComparator(compId);
	if (comp == null)
		comp = uprof.createComparator(compId, EdoceoComparator.TYPE_USER, order, new int[] { col, EdoceoComparator.SORT_USER_BY_USER_NAME },
			new String[] { id, "" });
	else if (comp.getCol(0) != col || !id.equals(comp.getFilter(0)))
		comp.set(order, new int[] { col, comp.getCol(1) }, new String[] { id, "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String action = uprof.getCommand(!pdg ? Constants.CMD_MAN_GROUP_MEMBERS : course ? Constants.CMD_PDG_GROUP_MEMBERS : Constants.CMD_PDG_UGROUP_MEMBERS) + (course ? "?gid=" : "?ugid=") + e(id);
	String name = course ? aprof.getCourseGroup(Integer.parseInt(gid)).getName() : aprof.getUserGroup(Integer.parseInt(ugid)).getName();
	int[] cols = { EdoceoComparator.SORT_USER_BY_USER_NAME, EdoceoComparator.SORT_USER_BY_LAST_NAME,
		EdoceoComparator.SORT_USER_BY_FIRST_NAME, EdoceoComparator.SORT_USER_BY_EMAIL };
	int backCmd = pdg ? (course ? Constants.CMD_PDG_CGROUP : Constants.CMD_PDG_UGROUP) : (course ? Constants.CMD_MAN_GROUP_CGROUP : Constants.CMD_MAN_GROUP_UGROUP);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(name) %></h1>
<form method="post" action="<%= action %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= action %>&amp;orderby=<%= cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	User u = (User) rows[i]; %>
<tr><td><%= e(u.getUserName()) %></td><td><%= e(u.getLastName()) %></td><td><%= e(u.getFirstName()) %></td><td><%= e(u.getEmail()) %></td>
<td><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_ALL_STAT_PERSON : Constants.CMD_MAN_ALL_STAT_PERSON) %>?uid=<%= u.getID() %>&amp;back=<%= backCmd %>"><%= app.getLocalize(pageId, "record", locale) %></a>
<% if (!pdg) { %><a href="<%= uprof.getCommand(Constants.CMD_MAN_USER_PERSON) %>?n_uid=<%= u.getID() %>"><%= app.getLocalize(pageId, "courses", locale) %></a><% } %></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(backCmd) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
