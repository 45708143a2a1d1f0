<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the term requests of one subordinate (the link's usrid) waiting for me: comparator 1102, state 0, the
	user and me as line manager (levels 0-2), sorted and filtered by /termrequest/user/detail on level 3 --%><%
	String usrid = request.getParameter("usrid");
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_MAN_NOM_USER_TERMS);
	if (comp == null || usrid != null && !usrid.equals(comp.getFilter(1)))
		comp = uprof.createComparator(Constants.COMPARATOR_MAN_NOM_USER_TERMS, EdoceoComparator.TYPE_TERM_REQUEST, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_TERM_REQUEST_BY_STATE, EdoceoComparator.SORT_TERM_REQUEST_BY_USER_ID,
			EdoceoComparator.SORT_TERM_REQUEST_BY_LINE_MANAGER_ID, EdoceoComparator.SORT_TERM_REQUEST_BY_TERM_START_DATE },
			new String[] { String.valueOf(TermRequest.STATE_REQUEST), usrid, String.valueOf(uprof.getID()), "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	User user = uprof.getAnyUser(StringUtils.parseInt(comp.getFilter(1)));
	String sort = uprof.getCommand(Constants.CMD_MAN_USER_TERMREQUESTS) + "?orderby=";
	int[] cols = { EdoceoComparator.SORT_TERM_REQUEST_BY_COURSE_TITLE, EdoceoComparator.SORT_TERM_REQUEST_BY_TERM_START_DATE,
		EdoceoComparator.SORT_TERM_REQUEST_BY_TERM_PLACE, EdoceoComparator.SORT_TERM_REQUEST_BY_TERM_FREE_CAPACITY };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(user.getFirstName()) %> <%= e(user.getLastName()) %> (<%= e(user.getUserName()) %>)</h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_MAN_USER_TERMREQUESTS) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(3) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(3)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	TermRequest r = (TermRequest) rows[i];
	Term t = r.getTerm(); %>
<tr><td><%= e(t.getCourse().getTitle()) %></td><td><%= StringUtils.formatDateTime(t.getStartTime()) %> - <%= StringUtils.formatDateTime(t.getEndTime()) %></td>
<td><%= e(t.getPlace()) %> <%= e(t.getAddress()) %></td><td><%= uprof.getFreeCapacity(t) %> / <%= t.getCapacity() %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_MAN_TERMREQUESTS_ASSENTREJECT) %>?termreqid=<%= r.getID() %>&amp;nomid=<%= r.getNominationID() %>"><%= app.getLocalize(pageId, "decide", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_MAN_TERMREQUEST_USERS) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
