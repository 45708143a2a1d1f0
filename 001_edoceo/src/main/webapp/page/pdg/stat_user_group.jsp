<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the statistics of the members of the current user group (also the manager's page 85): comparator
	1061 (manager 1029), sorted and filtered by /statistics/ugroup on level 0, the group on level 1 --%><%
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	UserGroup group = aprof.getCurrentUserGroup();
	String ugid = String.valueOf(group.getID());
	int[] order = { EdoceoComparator.ORDER_ASCENDING, EdoceoComparator.ORDER_NONE };
	int[] cols = { EdoceoComparator.SORT_USER_BY_USER_NAME, EdoceoComparator.SORT_USER_BY_USER_GROUP_ID };
	boolean pdg = uprof instanceof PedagogProfile;
	int id = pdg ? Constants.COMPARATOR_PDG_STAT_UGROUP : Constants.COMPARATOR_MAN_STAT_UGROUP, sortCmd = pdg ? Constants.CMD_PDG_ALL_STAT_UGROUPS : Constants.CMD_MAN_ALL_STAT_UGROUPS;
	EdoceoComparator comp = uprof.getComparator(id);
	if (comp == null)
		comp = uprof.createComparator(id, EdoceoComparator.TYPE_USER, order, cols, new String[] { "", ugid });
	else if (!ugid.equals(comp.getFilter(1)))
		comp.set(order, cols, new String[] { "", ugid });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String sort = uprof.getCommand(sortCmd) + "?ugid=" + ugid + "&amp;orderby=";
	String[] heads = { "studytime", "tests", "questions", "score" };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(group.getName()) %></h1>
<form method="post" action="<%= uprof.getCommand(sortCmd) %>?ugid=<%= ugid %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><th><a href="<%= sort + EdoceoComparator.SORT_USER_BY_USER_NAME %>"><%= app.getLocalize(pageId, "user", locale) %></a></th>
<% for (int i = 0; i < heads.length; i++) { %><th><%= app.getLocalize(pageId, heads[i], locale) %></th><% } %><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	User u = (User) rows[i];
	UserStatistics st = u.getStatistics(aprof, true); %>
<tr><td><%= e(u.getFirstName()) %> <%= e(u.getLastName()) %> (<%= e(u.getUserName()) %>)</td>
<td><%= StringUtils.formatTime(st.getTotalStudyTime()) %></td><td><%= st.getTestCount() %></td>
<td><%= st.getRightQuestionsCount() %> / <%= st.getQuestionsCount() %></td><td><%= st.getScorePercent() %> %</td>
<td><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_ALL_STAT_PERSON : Constants.CMD_MAN_ALL_STAT_PERSON) %>?uid=<%= u.getID() %>&amp;back=453"><%= app.getLocalize(pageId, "record", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_UGROUP : Constants.CMD_MAN_GROUP_UGROUP) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
