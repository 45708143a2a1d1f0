<%@ include file="/page/inc/page.jspf" %><%-- the test, condition (sorted by /cond/new/object) or course of a new condition; for a level
	(level, pid) of an existing condition the choice goes straight to the level's change --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	AdminProfile prof = (AdminProfile) uprof;
	int offer = StringUtils.parseInt(request.getParameter("offer"));
	int pid = StringUtils.parseInt(request.getParameter("pid"));
	int level = StringUtils.parseInt(request.getParameter("level"));
	String[] labels;
	int[] ids;
	if (offer == Condition.TYPE_CONDITION) {
		EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_ADM_COND_NEW);
		if (comp == null)
			comp = uprof.createComparator(Constants.COMPARATOR_ADM_COND_NEW, EdoceoComparator.TYPE_CONDITION, new int[] { EdoceoComparator.ORDER_ASCENDING },
				new int[] { EdoceoComparator.SORT_CONDITION_BY_NAME }, new String[] { "" });
		else
			comp.pack();
		labels = new String[comp.getItemCount()];
		ids = new int[labels.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = ((Condition) comp.get(i)).getName();
			ids[i] = ((Condition) comp.get(i)).getID();
		}
	} else {
		Object[] objects = offer == Condition.TYPE_TEST ? (Object[]) prof.getTests() : (Object[]) prof.getCourses();
		labels = new String[objects.length];
		ids = new int[objects.length];
		for (int i = 0; i < objects.length; i++) {
			labels[i] = offer == Condition.TYPE_TEST ? ((Test) objects[i]).getTitle() : ((Course) objects[i]).getTitle();
			ids[i] = offer == Condition.TYPE_TEST ? ((Test) objects[i]).getID() : ((Course) objects[i]).getID();
		}
	}
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title." + offer, locale) %></h1>
<% if (offer == Condition.TYPE_CONDITION) { %><p><a href="<%= uprof.getCommand(Constants.CMD_ADM_COND_NEW_OBJECT) %>?offer=4&amp;orderby=<%= EdoceoComparator.SORT_CONDITION_BY_NAME %>&amp;pid=<%= pid %>&amp;level=<%= level %>"><%= app.getLocalize(pageId, "sort", locale) %></a></p><% } %>
<form method="post" action="<%= uprof.getCommand(pid > 0 ? Constants.CMD_ADM_COND_EDIT_LEVEL : Constants.CMD_ADM_COND_NEW_TEXT) %>">
<input type="hidden" name="offer" value="<%= offer %>">
<% if (pid > 0) { %><input type="hidden" name="pid" value="<%= pid %>"><input type="hidden" name="level" value="<%= level %>"><% } %>
<% for (int i = 0; i < ids.length; i++) { %>
<input type="radio" name="select" value="<%= ids[i] %>"<%= i == 0 ? " checked" : "" %>> <%= h(labels[i]) %><br>
<% } %>
<% if (pid > 0) { %><input type="checkbox" name="nextLevel" value="true"> <%= app.getLocalize(pageId, "nextLevel", locale) %><br><% } %>
<input type="submit" value="<%= app.getLocalize(pageId, "next", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_COND_DEFAULT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
