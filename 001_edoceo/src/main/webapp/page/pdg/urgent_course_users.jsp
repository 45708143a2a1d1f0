<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the learners of an at-risk course who have not absolved it (also the manager's page 209): comparator
	1082 (manager 1033) with the course of the link (cpid) on level 0 and the status on level 2, sorted and
	filtered by /krize/course/members on level 1 --%><%
	boolean pdg = uprof instanceof PedagogProfile;
	int compId = pdg ? Constants.COMPARATOR_PDG_COURSE_USERS_EML : Constants.COMPARATOR_MAN_COURSE_USERS_EML, sortCmd = pdg ? Constants.CMD_PDG_URGENT_COURSE_MEMBERS : Constants.CMD_MAN_URGENT_COURSE_MEMBERS;
	String cpid = request.getParameter("cpid");
	int[] order = { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING, EdoceoComparator.ORDER_NONE };
	int[] cols = { EdoceoComparator.SORT_USER_BY_COURSE_ID, EdoceoComparator.SORT_USER_BY_USER_NAME, EdoceoComparator.SORT_USER_BY_COURSE_STATUS };
	String notAbsolved = "!" + Course.STATUS_ABSOLVED;
	EdoceoComparator comp = uprof.getComparator(compId);
	if (comp == null)
		comp = uprof.createComparator(compId, EdoceoComparator.TYPE_USER, order, cols, new String[] { cpid == null ? "0" : cpid, "", notAbsolved });
	else if (cpid != null && !cpid.equals(comp.getFilter(0)))
		comp.set(order, cols, new String[] { cpid, "", notAbsolved });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	int id = StringUtils.parseInt(comp.getFilter(0));
	String sort = uprof.getCommand(sortCmd) + "?orderby=";
	int[] heads = { EdoceoComparator.SORT_USER_BY_USER_NAME, EdoceoComparator.SORT_USER_BY_LAST_NAME,
		EdoceoComparator.SORT_USER_BY_FIRST_NAME, EdoceoComparator.SORT_USER_BY_EMAIL };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(((AdvancedProfile) uprof).getCourse(id).getTitle()) %></h1>
<form method="post" action="<%= uprof.getCommand(sortCmd) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < heads.length; i++) { %><th><a href="<%= sort + heads[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %>
<th><%= app.getLocalize(pageId, "status", locale) %></th><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	User u = (User) rows[i]; %>
<tr><td><%= e(u.getUserName()) %></td><td><%= e(u.getLastName()) %></td><td><%= e(u.getFirstName()) %></td><td><%= e(u.getEmail()) %></td>
<td><%= app.getLocalize(pageId, "status." + u.getCourse(id).getStatus(), locale) %></td>
<td><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_URGENT_CONTACT : Constants.CMD_MAN_URGENT_CONTACT) %>?uid=<%= u.getID() %>"><%= app.getLocalize(pageId, "write", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_URGENT_DEFAULT : Constants.CMD_MAN_URGENT_DEFAULT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
