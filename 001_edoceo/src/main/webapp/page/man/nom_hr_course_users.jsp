<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the nominations of a course (the link's cpid) waiting for me as HR manager, to accept or reject in bulk:
	comparator 1098, the course, me as HR manager and state 3 (levels 0-2), sorted and filtered by
	/nomination/acceptreject/users on level 3; the boxes nomid<id> with "selected" (request attribute, "|1|2|") and
	"boxonpage" keep the choice --%><%
	String cpid = request.getParameter("cpid");
	int[] order = { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING, EdoceoComparator.ORDER_ASCENDING };
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_MAN_HR_NOM_COURSE_USERS);
	if (comp == null || cpid != null && !cpid.equals(comp.getFilter(0)))
		comp = uprof.createComparator(Constants.COMPARATOR_MAN_HR_NOM_COURSE_USERS, EdoceoComparator.TYPE_NOMINATION, order,
			new int[] { EdoceoComparator.SORT_NOMINATION_BY_COURSE_ID, EdoceoComparator.SORT_NOMINATION_BY_HR_MANAGER_ID,
			EdoceoComparator.SORT_NOMINATION_BY_STATE, EdoceoComparator.SORT_NOMINATION_BY_USER_LASTNAME,
			EdoceoComparator.SORT_NOMINATION_BY_PRIORITY }, new String[] { cpid, String.valueOf(uprof.getID()), String.valueOf(Nomination.STATE_REQUEST_HR), "", "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String selected = (String) request.getAttribute("selected");
	StringBuffer onPage = new StringBuffer("|");
	for (int i = 0; i < rows.length; i++)
		onPage.append(((Nomination) rows[i]).getID()).append('|');
	String sort = uprof.getCommand(Constants.CMD_MAN_NOMINATION_ACCEPTREJECT_USERS) + "?selected=" + java.net.URLEncoder.encode(selected, "UTF-8") + "&amp;orderby=";
	int[] cols = { EdoceoComparator.SORT_NOMINATION_BY_USER_LASTNAME, EdoceoComparator.SORT_NOMINATION_BY_USER_FIRSTNAME,
		EdoceoComparator.SORT_NOMINATION_BY_PRIORITY, EdoceoComparator.SORT_NOMINATION_BY_LINE_MANAGER_LASTNAME,
		EdoceoComparator.SORT_NOMINATION_BY_CREATE_DATE };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(uprof.getCourseInDomain(StringUtils.parseInt(comp.getFilter(0))).getTitle()) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_MAN_NOMINATION_ACCEPTREJECT_USERS) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(3) %>"><input type="hidden" name="switchOrder" value="false">
<input type="hidden" name="selected" value="<%= e(selected) %>">
<input name="filter" value="<%= e(comp.getFilter(3)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_MAN_NOMINATION_ASSENT_RESULT) %>">
<input type="hidden" name="selected" value="<%= e(selected) %>"><input type="hidden" name="boxonpage" value="<%= onPage %>">
<table border="1">
<tr><th></th><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %></tr>
<% for (int i = 0; i < rows.length; i++) {
	Nomination n = (Nomination) rows[i];
	User u = n.getUser(); %>
<tr><td><input type="checkbox" name="nomid<%= n.getID() %>" value="<%= n.getID() %>"<%= selected.indexOf("|" + n.getID() + "|") >= 0 ? " checked" : "" %>></td>
<td><%= e(u.getLastName()) %></td><td><%= e(u.getFirstName()) %></td><td><%= n.getPriotity() %></td>
<td><%= e(n.getManager1().getFirstName()) %> <%= e(n.getManager1().getLastName()) %></td><td><%= StringUtils.formatDateTime(n.getCreateNomination()) %></td></tr>
<% } %>
</table>
<p><input type="submit" value="<%= app.getLocalize(pageId, "assent", locale) %>">
<input type="submit" value="<%= app.getLocalize(pageId, "reject", locale) %>" onclick="this.form.action='<%= uprof.getCommand(Constants.CMD_MAN_NOMINATION_REJECT_RESULT) %>'"></p>
</form>
<p><a href="<%= uprof.getCommand(Constants.CMD_MAN_NOMINATED_COURSES) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
