<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the nominations of one subordinate waiting for me: request attributes user and usrid; comparator 1097,
	state 0, the user and me as line manager (levels 0-2), sorted and filtered by /nomination/user/detail on level 3 --%><%
	User user = (User) request.getAttribute("user");
	String usrid = (String) request.getAttribute("usrid");
	int[] order = { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING, EdoceoComparator.ORDER_ASCENDING };
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_MAN_USER_NOMINATIONS);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_MAN_USER_NOMINATIONS, EdoceoComparator.TYPE_NOMINATION, order,
			new int[] { EdoceoComparator.SORT_NOMINATION_BY_STATE, EdoceoComparator.SORT_NOMINATION_BY_USER_ID,
			EdoceoComparator.SORT_NOMINATION_BY_LINE_MANAGER_ID, EdoceoComparator.SORT_NOMINATION_BY_COURSE_TITLE,
			EdoceoComparator.SORT_NOMINATION_BY_HR_MANAGER_ID }, new String[] { String.valueOf(Nomination.STATE_REQUEST), usrid, String.valueOf(uprof.getID()), "", "" });
	else if (!usrid.equals(comp.getFilter(1)))
		comp.set(order, comp.getCols(), new String[] { String.valueOf(Nomination.STATE_REQUEST), usrid, String.valueOf(uprof.getID()), "", "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String action = uprof.getCommand(Constants.CMD_MAN_USER_NOMINATIONS) + "?usrid=" + e(usrid);
	int[] cols = { EdoceoComparator.SORT_NOMINATION_BY_COURSE_TITLE, EdoceoComparator.SORT_NOMINATION_BY_CREATE_DATE,
		EdoceoComparator.SORT_NOMINATION_BY_PRIORITY, EdoceoComparator.SORT_NOMINATION_BY_HR_MANAGER_LASTNAME };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(user.getFirstName()) %> <%= e(user.getLastName()) %> (<%= e(user.getUserName()) %>)</h1>
<form method="post" action="<%= action %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(3) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(3)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= action %>&amp;orderby=<%= cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	Nomination n = (Nomination) rows[i]; %>
<tr><td><%= e(n.getCourse().getTitle()) %></td><td><%= StringUtils.formatDateTime(n.getCreateNomination()) %></td><td><%= n.getPriotity() %></td>
<td><%= e(n.getManager2().getFirstName()) %> <%= e(n.getManager2().getLastName()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_MAN_ASSENT_USER) %>?nomid=<%= n.getID() %>"><%= app.getLocalize(pageId, "assent", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_MAN_REJECT_USER) %>?nomid=<%= n.getID() %>"><%= app.getLocalize(pageId, "reject", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_COURSE_GENERAL_INFO) %>?cpid=<%= n.getCourseID() %>"><%= app.getLocalize(pageId, "info", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_MAN_NOMINATED_USERS) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
