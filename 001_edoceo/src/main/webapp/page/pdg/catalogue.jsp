<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the course catalogue (also the manager's page 78): comparator 1066 (manager 1027), sorted and
	filtered by /cat --%><%
	boolean pdg = uprof instanceof PedagogProfile;
	int id = pdg ? Constants.COMPARATOR_PDG_COURSES : Constants.COMPARATOR_MAN_COURSES, sortCmd = pdg ? Constants.CMD_PDG_CAT_DEFAULT : Constants.CMD_MAN_CAT_DEFAULT;
	EdoceoComparator comp = uprof.getComparator(id);
	if (comp == null)
		comp = uprof.createComparator(id, EdoceoComparator.TYPE_COURSE, new int[] { EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_COURSE_BY_TITLE }, new String[] { "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String sort = uprof.getCommand(sortCmd) + "?orderby=";
	int[] cols = { EdoceoComparator.SORT_COURSE_BY_TITLE, EdoceoComparator.SORT_COURSE_BY_CATALOG,
		EdoceoComparator.SORT_COURSE_BY_VALID_FROM, EdoceoComparator.SORT_COURSE_BY_VALID_TO };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<% if (!pdg) { %><p><a href="<%= uprof.getCommand(Constants.CMD_MAN_CAT_ALL) %>"><%= app.getLocalize(pageId, "all", locale) %></a></p><% } %>
<form method="post" action="<%= uprof.getCommand(sortCmd) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	Course c = (Course) rows[i]; %>
<tr><td><%= e(c.getTitle()) %></td><td><%= e(c.getCode()) %></td><td><%= c.getValidFrom() %></td><td><%= c.getValidTo() %></td>
<td><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_ALL_STAT_COURSES : Constants.CMD_MAN_ALL_STAT_COURSES) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "statistics", locale) %></a>
<a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_COURSE_USERS : Constants.CMD_MAN_COURSE_USERS) %>?cpid=<%= c.getID() %>&amp;back=cat"><%= app.getLocalize(pageId, "users", locale) %></a>
<% if (pdg) { %><a href="<%= uprof.getCommand(Constants.CMD_PDG_COURSE_FEEDBACK) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "feedback", locale) %></a><% } %>
<a href="<%= uprof.getCommand(Constants.CMD_COURSE_INFO_FRAME) %>?cpid=<%= c.getID() %>" target="info"><%= app.getLocalize(pageId, "info", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
