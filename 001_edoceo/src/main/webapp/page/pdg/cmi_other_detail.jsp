<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the CMI attempts and objectives of the current user in the current course (also the manager's
	page 189): comparators of the course (pedagog 1063 and 1065, manager 1049 and 1051), made anew on each visit
	(not on a sort: orderby), sorted and filtered by /cmi/sort/attempt and /cmi/sort/object --%><%
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	int cpid = aprof.getCurrentCourse().getID();
	boolean pdg = uprof instanceof PedagogProfile;
	int[] ids = pdg ? new int[] { Constants.COMPARATOR_PDG_CMI_ATTEMPT, Constants.COMPARATOR_PDG_CMI_OBJ }
		: new int[] { Constants.COMPARATOR_MAN_CMI_ATTEMPT, Constants.COMPARATOR_MAN_CMI_OBJ };
	int[] types = { EdoceoComparator.TYPE_CMI_ATTEMPTS, EdoceoComparator.TYPE_CMI_OBJECTIVES };
	int[][] cols = { { EdoceoComparator.SORT_CMI_BY_ATTEMPTS_ID, EdoceoComparator.SORT_CMI_BY_ATTEMPTS_SCORE,
		EdoceoComparator.SORT_CMI_BY_ATTEMPTS_SPEND_TIME, EdoceoComparator.SORT_CMI_BY_ATTEMPTS_STATUS,
		EdoceoComparator.SORT_CMI_BY_ATTEMPTS_CURR_PAGE, EdoceoComparator.SORT_CMI_BY_ATTEMPTS_NUM_TRY },
		{ EdoceoComparator.SORT_CMI_BY_OBJ_NUM, EdoceoComparator.SORT_CMI_BY_OBJ_ID, EdoceoComparator.SORT_CMI_BY_OBJ_SCORE,
		EdoceoComparator.SORT_CMI_BY_OBJ_STATUS } };
	int[] sorts = pdg ? new int[] { Constants.CMD_PDG_CMI_SORT_ATTEMPT, Constants.CMD_PDG_CMI_SORT_OBJECT } : new int[] { Constants.CMD_MAN_CMI_SORT_ATTEMPT, Constants.CMD_MAN_CMI_SORT_OBJECT };
	EdoceoComparator[] comps = new EdoceoComparator[2];
	for (int l = 0; l < 2; l++) {
		comps[l] = uprof.getComparator(ids[l]);
		if (comps[l] == null || request.getParameter("orderby") == null)
			comps[l] = uprof.createComparator(ids[l], types[l], new int[] { EdoceoComparator.ORDER_ASCENDING }, new int[] { cols[l][0] }, new String[] { "" }, cpid);
		else
			comps[l].pack();
	}
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= e(aprof.getCourse(cpid).getTitle()) %></h1>
<% for (int l = 0; l < 2; l++) {
	EdoceoComparator comp = comps[l];
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount())); %>
<h2><%= app.getLocalize(pageId, "list" + l, locale) %></h2>
<form method="post" action="<%= uprof.getCommand(sorts[l]) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols[l].length; i++) { %><th><a href="<%= uprof.getCommand(sorts[l]) %>?orderby=<%= cols[l][i] %>"><%= app.getLocalize(pageId, "col" + cols[l][i], locale) %></a></th><% } %></tr>
<% for (int i = 0; i < rows.length; i++) {
	if (l == 0) { CMIAttempt a = (CMIAttempt) rows[i]; %>
<tr><td><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_CMI_TRY_DETAIL : Constants.CMD_MAN_CMI_TRY_DETAIL) %>?attempt=<%= a.getAttemptNumber() %>"><%= a.getAttemptNumber() %></a></td><td><%= a.getScore() %></td>
<td><%= e(a.getTime()) %></td><td><%= a.getStatus().toLocalString(locale) %></td><td><%= e(a.getLessonLocation()) %></td><td><%= a.getNumOfTries() %></td></tr>
<% } else { CMIObjective o = (CMIObjective) rows[i]; %>
<tr><td><%= o.getObjectiveNumber() %></td><td><%= e(o.getObjectiveID()) %></td><td><%= o.getScore() %></td><td><%= o.getStatus().toLocalString(locale) %></td></tr>
<% } } %>
</table>
<% } %>
<p><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_USER_MESSAGE : Constants.CMD_MAN_USER_MESSAGE) %>?uid=<%= aprof.getCurrentUser().getID() %>&amp;cpid=<%= cpid %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
