<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the courses of a user: not yet absolved (page 52, request attribute uid, comparator 1047, sorted
	and filtered by /user/person) or absolved (page 226, the link's n_uid, comparator 1046, /user/person/abs); the
	status on level 0, the sort on level 1; without a user the comparator's own --%><%
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	boolean abs = pageId == Constants.PAGE_MAN_PERSON_ABS;
	int compId = abs ? Constants.COMPARATOR_MAN_COURSES_ABS : Constants.COMPARATOR_MAN_COURSES_REG, sortCmd = abs ? Constants.CMD_MAN_USER_PERSON_ABS : Constants.CMD_MAN_USER_PERSON;
	String n = abs ? request.getParameter("n_uid") : (String) request.getAttribute("uid");
	EdoceoComparator comp = uprof.getComparator(compId);
	int uid = n != null ? StringUtils.parseInt(n) : comp != null ? comp.getObjectID() : 0;
	if (comp == null || comp.getObjectID() != uid)
		comp = uprof.createComparator(compId, EdoceoComparator.TYPE_USER_COURSES, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_COURSE_BY_STATUS, EdoceoComparator.SORT_COURSE_BY_TITLE },
			new String[] { (abs ? "" : "!") + Course.STATUS_ABSOLVED, "" }, uid);
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	User user = aprof.getUser(uid);
	String sort = uprof.getCommand(sortCmd) + "?n_uid=" + uid + "&amp;orderby=";
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(user.getFirstName()) %> <%= e(user.getLastName()) %> (<%= e(user.getUserName()) %>)</h1>
<p><a href="<%= uprof.getCommand(abs ? Constants.CMD_MAN_USER_PERSON : Constants.CMD_MAN_USER_PERSON_ABS) %>?n_uid=<%= uid %>"><%= app.getLocalize(pageId, "other", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_MAN_ALL_STAT_PERSON) %>?uid=<%= uid %>"><%= app.getLocalize(pageId, "record", locale) %></a></p>
<form method="post" action="<%= uprof.getCommand(sortCmd) %>?n_uid=<%= uid %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><th><a href="<%= sort + EdoceoComparator.SORT_COURSE_BY_TITLE %>"><%= app.getLocalize(pageId, "course", locale) %></a></th>
<th><a href="<%= sort + EdoceoComparator.SORT_COURSE_BY_START_DATE %>"><%= app.getLocalize(pageId, "start", locale) %></a></th>
<th><%= app.getLocalize(pageId, "status", locale) %></th><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	Course c = (Course) rows[i]; %>
<tr><td><%= e(c.getTitle()) %></td><td><%= c.getStartLearn() %></td><td><%= app.getLocalize(pageId, "status." + c.getStatus(), locale) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_MAN_USER_MESSAGE) %>?uid=<%= uid %>&amp;cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "detail", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_MAN_ALL_STAT_COURSES) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "statistics", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_MAN_USER_DEFAULT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
