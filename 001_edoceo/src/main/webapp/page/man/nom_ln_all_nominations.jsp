<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- all nominations for which I am the line manager; the registered ones (state 4) can be cancelled with a reason:
	comparator 1103, me as line manager and states below 100 (levels 0-1), sorted and filtered by
	/nomination/users/all on level 2; the boxes nomid<id> with "selected" (request attribute) and "boxonpage" --%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_MAN_ALL_NOMINATIONS);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_MAN_ALL_NOMINATIONS, EdoceoComparator.TYPE_NOMINATION, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_NOMINATION_BY_STATE, EdoceoComparator.SORT_NOMINATION_BY_LINE_MANAGER_ID,
			EdoceoComparator.SORT_NOMINATION_BY_USER_LASTNAME, EdoceoComparator.SORT_NOMINATION_BY_COURSE_TITLE },
			new String[] { "0..99", String.valueOf(uprof.getID()), "", "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String selected = (String) request.getAttribute("selected");
	StringBuffer onPage = new StringBuffer("|");
	for (int i = 0; i < rows.length; i++)
		onPage.append(((Nomination) rows[i]).getID()).append('|');
	String sort = uprof.getCommand(Constants.CMD_MAN_NOMINATIONS_ALL) + "?selected=" + java.net.URLEncoder.encode(selected, "UTF-8") + "&amp;orderby=";
	int[] cols = { EdoceoComparator.SORT_NOMINATION_BY_USER_LASTNAME, EdoceoComparator.SORT_NOMINATION_BY_USER_FIRSTNAME,
		EdoceoComparator.SORT_NOMINATION_BY_COURSE_TITLE, EdoceoComparator.SORT_NOMINATION_BY_STATE, EdoceoComparator.SORT_NOMINATION_BY_TERM_START_TIME };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_MAN_NOMINATIONS_ALL) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(2) %>"><input type="hidden" name="switchOrder" value="false">
<input type="hidden" name="selected" value="<%= e(selected) %>">
<input name="filter" value="<%= e(comp.getFilter(2)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_MAN_REGISTRATION_DELETE_REASON) %>">
<input type="hidden" name="selected" value="<%= e(selected) %>"><input type="hidden" name="boxonpage" value="<%= onPage %>">
<table border="1">
<tr><th></th><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %></tr>
<% for (int i = 0; i < rows.length; i++) {
	Nomination n = (Nomination) rows[i];
	User u = n.getUser();
	Term t = n.getTerm(); %>
<tr><td><% if (n.getState() == Nomination.STATE_REGISTERED) { %><input type="checkbox" name="nomid<%= n.getID() %>" value="<%= n.getID() %>"<%= selected.indexOf("|" + n.getID() + "|") >= 0 ? " checked" : "" %>><% } %></td>
<td><%= e(u.getLastName()) %></td><td><%= e(u.getFirstName()) %></td><td><%= e(n.getCourse().getTitle()) %></td><td><%= e(n.getStatusString(locale)) %></td>
<td><%= t == null ? "" : StringUtils.formatDateTime(t.getStartTime()) %></td></tr>
<% } %>
</table>
<p><input type="submit" value="<%= app.getLocalize(pageId, "delete", locale) %>"></p>
</form>
</body>
</html>
