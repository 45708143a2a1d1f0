<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the learners of a course (also the manager's page 155): request attributes cpid and, for the pedagog,
	back ("toc" from the contents, else the catalogue); comparator 1062 (manager 1028) filtered on the course
	(level 0), sorted and filtered by /course/users on level 1 --%><%
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	boolean pdg = uprof instanceof PedagogProfile;
	String cpid = (String) request.getAttribute("cpid");
	String back = (String) request.getAttribute("back");
	int compId = pdg ? Constants.COMPARATOR_PDG_COURSE_USERS : Constants.COMPARATOR_MAN_COURSE_USERS;
	int[] order = { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING };
	EdoceoComparator comp = uprof.getComparator(compId);
	if (comp == null)
		comp = uprof.createComparator(compId, EdoceoComparator.TYPE_USER, order,
			new int[] { EdoceoComparator.SORT_USER_BY_COURSE_ID, EdoceoComparator.SORT_USER_BY_USER_NAME }, new String[] { cpid, "" });
	else if (!cpid.equals(comp.getFilter(0)))
		comp.set(order, comp.getCols(), new String[] { cpid, "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	int id = Integer.parseInt(cpid);
	String action = uprof.getCommand(pdg ? Constants.CMD_PDG_COURSE_USERS : Constants.CMD_MAN_COURSE_USERS) + "?cpid=" + id + (pdg ? "&amp;back=" + e(back) : "");
	int[] cols = { EdoceoComparator.SORT_USER_BY_USER_NAME, EdoceoComparator.SORT_USER_BY_LAST_NAME,
		EdoceoComparator.SORT_USER_BY_FIRST_NAME, EdoceoComparator.SORT_USER_BY_EMAIL };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(aprof.getCourse(id).getTitle()) %></h1>
<form method="post" action="<%= action %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= action %>&amp;orderby=<%= cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %>
<th><%= app.getLocalize(pageId, "status", locale) %></th><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	User u = (User) rows[i]; %>
<tr><td><%= e(u.getUserName()) %></td><td><%= e(u.getLastName()) %></td><td><%= e(u.getFirstName()) %></td><td><%= e(u.getEmail()) %></td>
<td><%= app.getLocalize(pageId, "status." + u.getCourse(id).getStatus(), locale) %></td>
<td><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_USER_MESSAGE : Constants.CMD_MAN_USER_MESSAGE) %>?uid=<%= u.getID() %>&amp;cpid=<%= id %>"><%= app.getLocalize(pageId, "detail", locale) %></a>
<a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_ALL_STAT_PERSON : Constants.CMD_MAN_ALL_STAT_PERSON) %>?uid=<%= u.getID() %>&amp;back=414"><%= app.getLocalize(pageId, "record", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(!pdg ? Constants.CMD_MAN_CAT_DEFAULT : "toc".equals(back) ? Constants.CMD_PDG_USER_COURSE_TREE : Constants.CMD_PDG_CAT_DEFAULT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
