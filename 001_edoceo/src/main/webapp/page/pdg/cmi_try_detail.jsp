<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the tries of one CMI attempt (also the manager's page 190): the attempt number of the link, else
	that of the comparator (pedagog 1064, manager 1050), which /cmi/sort/tries sorts and filters --%><%
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	int cpid = aprof.getCurrentCourse().getID();
	boolean pdg = uprof instanceof PedagogProfile;
	int id = pdg ? Constants.COMPARATOR_PDG_CMI_TRY : Constants.COMPARATOR_MAN_CMI_TRY, sortCmd = pdg ? Constants.CMD_PDG_CMI_SORT_TRY : Constants.CMD_MAN_CMI_SORT_TRY;
	EdoceoComparator comp = uprof.getComparator(id);
	int attempt = StringUtils.parseInt(request.getParameter("attempt"), comp == null ? 0 : comp.getObjectIDs()[1]);
	if (comp == null || comp.getObjectIDs()[0] != cpid || comp.getObjectIDs()[1] != attempt)
		comp = uprof.createComparator(id, EdoceoComparator.TYPE_CMI_TRIES, new int[] { EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_CMI_BY_TRY_ID }, new String[] { "" }, new int[] { cpid, attempt });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	int[] cols = { EdoceoComparator.SORT_CMI_BY_TRY_ID, EdoceoComparator.SORT_CMI_BY_TRY_SCORE,
		EdoceoComparator.SORT_CMI_BY_TRY_STATUS, EdoceoComparator.SORT_CMI_BY_TRY_TIME };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= e(aprof.getCourse(cpid).getTitle()) %>: <%= app.getLocalize(pageId, "attempt", locale) %> <%= attempt %></h1>
<form method="post" action="<%= uprof.getCommand(sortCmd) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= uprof.getCommand(sortCmd) %>?orderby=<%= cols[i] %>"><%= app.getLocalize(pageId, "col" + cols[i], locale) %></a></th><% } %></tr>
<% for (int i = 0; i < rows.length; i++) { CMITry t = (CMITry) rows[i]; %>
<tr><td><%= t.getTryNumber() %></td><td><%= t.getScore() %></td><td><%= t.getStatus().toLocalString(locale) %></td><td><%= e(t.getTime()) %></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_CMI_OTHER : Constants.CMD_MAN_CMI_OTHER) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
