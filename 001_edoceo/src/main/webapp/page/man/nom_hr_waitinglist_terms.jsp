<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the waiting lists of the terms of a course (request attribute cpid): comparator 1104, the course and
	state 3 (levels 0-1), by term (level 2), sorted and filtered by /nomination/waitinglist/term on level 3; each
	waiting learner can be registered (assent) or, when the list is closed, get a term request --%><%
	String cpid = (String) request.getAttribute("cpid");
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_MAN_WAITING_TERM_REQUESTS);
	if (comp == null || cpid != null && !cpid.equals(comp.getFilter(0)))
		comp = uprof.createComparator(Constants.COMPARATOR_MAN_WAITING_TERM_REQUESTS, EdoceoComparator.TYPE_TERM_REQUEST, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_TERM_REQUEST_BY_COURSE_ID, EdoceoComparator.SORT_TERM_REQUEST_BY_STATE,
			EdoceoComparator.SORT_TERM_REQUEST_BY_TERM_START_DATE, EdoceoComparator.SORT_TERM_REQUEST_BY_WAITINGLIST_ORDER },
			new String[] { cpid, String.valueOf(TermRequest.STATE_WAIT), "", "" });
	else
		comp.pack();
	cpid = comp.getFilter(0);
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String sort = uprof.getCommand(Constants.CMD_MAN_WAITINGLIST_TERMS) + "?cpid=" + e(cpid) + "&amp;orderby=";
	int[] cols = { EdoceoComparator.SORT_TERM_REQUEST_BY_TERM_START_DATE, EdoceoComparator.SORT_TERM_REQUEST_BY_USER_LASTNAME,
		EdoceoComparator.SORT_TERM_REQUEST_BY_TERM_FREE_CAPACITY, EdoceoComparator.SORT_TERM_REQUEST_BY_CLOSED_WAITINGLIST };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(uprof.getCourseInDomain(StringUtils.parseInt(cpid)).getTitle()) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_MAN_WAITINGLIST_TERMS) %>">
<input type="hidden" name="cpid" value="<%= e(cpid) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(3) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(3)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	TermRequest r = (TermRequest) rows[i];
	Term t = r.getTerm();
	User u = r.getNomination().getUser();
	String args = "?termreq=" + r.getID() + "&amp;cpid=" + e(cpid); %>
<tr><td><%= StringUtils.formatDateTime(t.getStartTime()) %> - <%= StringUtils.formatDateTime(t.getEndTime()) %></td>
<td><%= e(u.getFirstName()) %> <%= e(u.getLastName()) %> (<%= e(u.getUserName()) %>)</td><td><%= uprof.getFreeCapacity(t) %> / <%= t.getCapacity() %></td>
<td><%= app.getLocalize(pageId, "closed." + t.isWaitingListClosed(), locale) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_MAN_WAITINGLIST_ASSENT_TERM_QUESTION) + args %>"><%= app.getLocalize(pageId, "assent", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_MAN_WAITINGLIST_REQUEST_TERM_QUESTION) + args %>"><%= app.getLocalize(pageId, "request", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_MAN_WAITINGLIST_COURSES) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
