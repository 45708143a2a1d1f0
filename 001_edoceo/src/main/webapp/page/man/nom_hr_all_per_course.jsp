<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- all nominations of a course (the link's cpid) of which I am HR manager, to delete with a reason: comparator
	1096, the course (level 0) and states below 100 (level 3), sorted and filtered by /nomination/all/course on level 1;
	the boxes nomid<id> with "selected" (request attribute, "|1|2|") and "boxonpage" keep the choice --%><%
	String cpid = request.getParameter("cpid");
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_MAN_NOM_PER_COURSE);
	if (comp == null || cpid != null && !cpid.equals(comp.getFilter(0)))
		comp = uprof.createComparator(Constants.COMPARATOR_MAN_NOM_PER_COURSE, EdoceoComparator.TYPE_NOMINATION, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING, EdoceoComparator.ORDER_ASCENDING, EdoceoComparator.ORDER_NONE },
			new int[] { EdoceoComparator.SORT_NOMINATION_BY_COURSE_ID, EdoceoComparator.SORT_NOMINATION_BY_USER_LASTNAME,
			EdoceoComparator.SORT_NOMINATION_BY_STATE, EdoceoComparator.SORT_NOMINATION_BY_STATE }, new String[] { cpid, "", "", "0..99" });
	else
		comp.pack();
	cpid = comp.getFilter(0);
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String selected = (String) request.getAttribute("selected");
	StringBuffer onPage = new StringBuffer("|");
	for (int i = 0; i < rows.length; i++)
		onPage.append(((Nomination) rows[i]).getID()).append('|');
	String sort = uprof.getCommand(Constants.CMD_MAN_NOMINATIONS_ALL_PER_COURSE) + "?selected=" + java.net.URLEncoder.encode(selected, "UTF-8") + "&amp;orderby=";
	int[] cols = { EdoceoComparator.SORT_NOMINATION_BY_USER_LASTNAME, EdoceoComparator.SORT_NOMINATION_BY_USER_FIRSTNAME,
		EdoceoComparator.SORT_NOMINATION_BY_STATE, EdoceoComparator.SORT_NOMINATION_BY_TERM_START_TIME };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(uprof.getCourseInDomain(StringUtils.parseInt(cpid)).getTitle()) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_MAN_NOMINATIONS_ALL_PER_COURSE) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input type="hidden" name="selected" value="<%= e(selected) %>">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_MAN_NOMINATIONS_DELETE_REASON) %>">
<input type="hidden" name="cpid" value="<%= e(cpid) %>">
<input type="hidden" name="selected" value="<%= e(selected) %>"><input type="hidden" name="boxonpage" value="<%= onPage %>">
<table border="1">
<tr><th></th><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %></tr>
<% for (int i = 0; i < rows.length; i++) {
	Nomination n = (Nomination) rows[i];
	User u = n.getUser();
	Term t = n.getTerm(); %>
<tr><td><input type="checkbox" name="nomid<%= n.getID() %>" value="<%= n.getID() %>"<%= selected.indexOf("|" + n.getID() + "|") >= 0 ? " checked" : "" %>></td>
<td><%= e(u.getLastName()) %></td><td><%= e(u.getFirstName()) %></td><td><%= e(n.getStatusString(locale)) %></td>
<td><%= t == null ? "" : StringUtils.formatDateTime(t.getStartTime()) %></td></tr>
<% } %>
</table>
<p><input type="submit" value="<%= app.getLocalize(pageId, "delete", locale) %>"></p>
</form>
<p><a href="<%= uprof.getCommand(Constants.CMD_MAN_NOMINATIONS_ALL_HR_COURSES) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
