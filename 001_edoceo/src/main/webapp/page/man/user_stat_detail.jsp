<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- a learner's study record: the current user, his statistics and courses, comparator 1001 of his
	courses, sorted and filtered by /statistics/person/sort --%><%
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	User user = aprof.getCurrentUser();
	UserStatistics st = user.getStatistics(aprof, true);
	EdoceoComparator comp = uprof.getComparator(1001);
	if (comp == null || comp.getObjectID() != user.getID())
		comp = uprof.createComparator(1001, EdoceoComparator.TYPE_USER_COURSES, new int[] { EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_COURSE_BY_TITLE }, new String[] { "" }, user.getID());
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String action = uprof.getCommand(Constants.CMD_MAN_STAT_PERSON_SORT) + "?uid=" + user.getID();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<h2><%= e(user.getFirstName()) %> <%= e(user.getLastName()) %> (<%= e(user.getUserName()) %>)</h2>
<table>
<tr><td><%= app.getLocalize(pageId, "studytime", locale) %></td><td><%= StringUtils.formatTime(st.getTotalStudyTime()) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "testtime", locale) %></td><td><%= StringUtils.formatTime(st.getTotalTestTime()) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "tests", locale) %></td><td id="tests"><%= st.getTestCount() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "questions", locale) %></td><td><%= st.getRightQuestionsCount() %> / <%= st.getQuestionsCount() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "score", locale) %></td><td id="score"><%= st.getScorePercent() %> %</td></tr>
</table>
<form method="post" action="<%= action %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><th><a href="<%= action %>&amp;orderby=<%= EdoceoComparator.SORT_COURSE_BY_TITLE %>"><%= app.getLocalize(pageId, "course", locale) %></a></th>
<th><a href="<%= action %>&amp;orderby=<%= EdoceoComparator.SORT_COURSE_BY_STATUS %>"><%= app.getLocalize(pageId, "status", locale) %></a></th>
<th><a href="<%= action %>&amp;orderby=<%= EdoceoComparator.SORT_COURSE_BY_START_DATE %>"><%= app.getLocalize(pageId, "start", locale) %></a></th><th></th></tr>
<% for (int i = 0; i < rows.length; i++) { Course c = (Course) rows[i]; %>
<tr><td><%= e(c.getTitle()) %></td><td><%= app.getLocalize(pageId, "status." + c.getStatus(), locale) %></td><td><%= c.getStartLearn() %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_MAN_USER_MESSAGE) %>?uid=<%= user.getID() %>&amp;cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "detail", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_MAN_ALL_STAT_COURSES) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "statistics", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_MAN_STAT_PERSON_ABS) %>"><%= app.getLocalize(pageId, "absolved", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_MAN_EXPORT_USER_RESULTS) %>?uid=<%= user.getID() %>"><%= app.getLocalize(pageId, "export", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_MAN_USER_DEFAULT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
