<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- my users who hold any of the chosen qualifications: request attribute selectQID (";1;2;", absent when
	only sorting); comparator 1108, the qualifications (level 0), sorted and filtered by /qualification/person on level 1 --%><%
	String chosen = (String) request.getAttribute("selectQID");
	String ids = chosen == null ? null : chosen.replaceAll("^;+|;+$", "").replace(';', ',');
	if (ids != null && ids.length() == 0)
		ids = "0"; // nothing chosen: no holder
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_MAN_USERS_BY_QUALIFICATION);
	if (comp == null || ids != null && !ids.equals(comp.getFilter(0)))
		comp = uprof.createComparator(Constants.COMPARATOR_MAN_USERS_BY_QUALIFICATION, EdoceoComparator.TYPE_USER, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_USER_BY_HAS_QUALIFICATION_ID, EdoceoComparator.SORT_USER_BY_LAST_NAME }, new String[] { ids, "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String sort = uprof.getCommand(Constants.CMD_MAN_QUALIFICATION_PERSON) + "?orderby=";
	int[] cols = { EdoceoComparator.SORT_USER_BY_LAST_NAME, EdoceoComparator.SORT_USER_BY_FIRST_NAME,
		EdoceoComparator.SORT_USER_BY_USER_NAME, EdoceoComparator.SORT_USER_BY_USER_GROUP };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_MAN_QUALIFICATION_PERSON) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %>
<th><%= app.getLocalize(pageId, "qualifications", locale) %></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	User u = (User) rows[i];
	Qualification[] qs = uprof.getQualifications(u); %>
<tr><td><%= e(u.getLastName()) %></td><td><%= e(u.getFirstName()) %></td><td><%= e(u.getUserName()) %></td><td><%= e(u.getUserGroup().getName()) %></td>
<td><% for (int q = 0; q < qs.length; q++) { %><%= e(qs[q].getDescription()) %><br><% } %></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_MAN_QUALIFICATION_LIST) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
