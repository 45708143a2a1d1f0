<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the kinds of roles the chosen user holds, to pass one kind on: comparator 1110,
	sorted by /roles/pass/sort/roletype; the choice goes to the receiver list --%><%
	AdminProfile ap = (AdminProfile) uprof;
	User from = ap.getUser(ap.getUserIDFrom());
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_ADM_ROLETYPES);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_ADM_ROLETYPES, EdoceoComparator.TYPE_ROLETYPE, new int[] { EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_ROLES_BY_FUNCTION }, new String[] { "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(from.getFirstName()) %> <%= e(from.getLastName()) %> (<%= e(from.getUserName()) %>)</h1>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_ROLETYPE_SORT) %>?ptype=roletype&orderby=<%= EdoceoComparator.SORT_ROLES_BY_FUNCTION %>"><%= app.getLocalize(pageId, "sort", locale) %></a></p>
<ul>
<% for (int i = 0; i < rows.length; i++) {
	Role r = (Role) rows[i]; %>
<li><a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_PASS_USERLISTTO) %>?ptype=roletype&rid=<%= r.getRoleID() %>"><%= app.getLocalize(pageId, "type" + r.getType(), locale) %></a></li>
<% } %>
</ul>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_PASS_USERLISTFROM) %>?ptype=roletype"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
