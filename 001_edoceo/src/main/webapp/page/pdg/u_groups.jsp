<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the user groups (also the manager's page 50): comparator 1078 (manager 2003, the id
	/group/ugroup_sort reads), sorted and filtered by /group/ugroup (manager /group/ugroup_sort) --%><%
	boolean pdg = uprof instanceof PedagogProfile;
	int id = pdg ? Constants.COMPARATOR_PDG_UGROUP : 2003, sortCmd = pdg ? Constants.CMD_PDG_UGROUP : Constants.CMD_MAN_GROUP_UGROUP_SORT;
	EdoceoComparator comp = uprof.getComparator(id);
	if (comp == null)
		comp = uprof.createComparator(id, EdoceoComparator.TYPE_USER_GROUP, new int[] { EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_UGROUP_BY_NAME }, new String[] { "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String sort = uprof.getCommand(sortCmd) + "?orderby=";
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_CGROUP : Constants.CMD_MAN_GROUP_CGROUP) %>"><%= app.getLocalize(pageId, "cgroups", locale) %></a></p>
<form method="post" action="<%= uprof.getCommand(sortCmd) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><th><a href="<%= sort + EdoceoComparator.SORT_UGROUP_BY_NAME %>"><%= app.getLocalize(pageId, "name", locale) %></a></th>
<th><a href="<%= sort + EdoceoComparator.SORT_UGROUP_BY_DESCRIPTION %>"><%= app.getLocalize(pageId, "description", locale) %></a></th><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	UserGroup g = (UserGroup) rows[i]; %>
<tr><td><%= e(g.getName()) %></td><td><%= e(g.getDescription()) %></td>
<td><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_UGROUP_MEMBERS : Constants.CMD_MAN_GROUP_MEMBERS) %>?ugid=<%= g.getID() %>"><%= app.getLocalize(pageId, "members", locale) %></a>
<a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_ALL_STAT_UGROUPS : Constants.CMD_MAN_ALL_STAT_UGROUPS) %>?ugid=<%= g.getID() %>"><%= app.getLocalize(pageId, "statistics", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
