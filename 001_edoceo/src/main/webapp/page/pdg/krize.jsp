<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the courses with learners at risk: those ending within five days (page 282; manager 93) or expired
	(page 283; manager 135), comparators 1080 and 1081 (manager 1031 and 1032), the kind on level 0, sorted and
	filtered by /krize or /krize/propadle on level 1 --%><%
	boolean pdg = uprof instanceof PedagogProfile;
	boolean expired = pageId == Constants.PAGE_PDG_KRIZE_PROPADLE || pageId == Constants.PAGE_MAN_KRIZE_PROPADLE;
	int compId = pdg ? (expired ? Constants.COMPARATOR_PDG_COURSES_EXPIRED : Constants.COMPARATOR_PDG_COURSES_URGENT)
		: (expired ? Constants.COMPARATOR_MAN_COURSES_EXPIRED : Constants.COMPARATOR_MAN_COURSES_URGENT);
	int urgentCmd = pdg ? Constants.CMD_PDG_URGENT_DEFAULT : Constants.CMD_MAN_URGENT_DEFAULT, expiredCmd = pdg ? Constants.CMD_PDG_URGENT_PROPADLE : Constants.CMD_MAN_URGENT_PROPADLE, sortCmd = expired ? expiredCmd : urgentCmd;
	EdoceoComparator comp = uprof.getComparator(compId);
	if (comp == null)
		comp = uprof.createComparator(compId, EdoceoComparator.TYPE_COURSE, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING }, new int[] { expired
			? EdoceoComparator.SORT_COURSE_BY_EXPIRED : EdoceoComparator.SORT_COURSE_BY_URGENT, EdoceoComparator.SORT_COURSE_BY_TITLE },
			new String[] { "true", "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String sort = uprof.getCommand(sortCmd) + "?orderby=";
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><a href="<%= uprof.getCommand(urgentCmd) %>"><%= app.getLocalize(pageId, "urgent", locale) %></a>
<a href="<%= uprof.getCommand(expiredCmd) %>"><%= app.getLocalize(pageId, "expired", locale) %></a></p>
<form method="post" action="<%= uprof.getCommand(sortCmd) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><th><a href="<%= sort + EdoceoComparator.SORT_COURSE_BY_TITLE %>"><%= app.getLocalize(pageId, "course", locale) %></a></th>
<th><a href="<%= sort + EdoceoComparator.SORT_COURSE_BY_VALID_TO %>"><%= app.getLocalize(pageId, "validto", locale) %></a></th><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	Course c = (Course) rows[i]; %>
<tr><td><%= e(c.getTitle()) %></td><td><%= c.getValidTo() %></td>
<td><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_URGENT_COURSE_MEMBERS : Constants.CMD_MAN_URGENT_COURSE_MEMBERS) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "learners", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
