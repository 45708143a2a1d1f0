<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the tests of the current course and how the learners did in them --%><%
	PedagogProfile pprof = (PedagogProfile) uprof;
	Course course = pprof.getCurrentCourse();
	Test[] tests = pprof.getTests(course);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(course.getTitle()) %></h1>
<table border="1">
<tr><th><%= app.getLocalize(pageId, "test", locale) %></th><th><%= app.getLocalize(pageId, "attempts", locale) %></th>
<th><%= app.getLocalize(pageId, "passed", locale) %></th><th><%= app.getLocalize(pageId, "score", locale) %></th><th><%= app.getLocalize(pageId, "percent", locale) %></th></tr>
<% for (int i = 0; i < tests.length; i++) {
	TestStatistics st = tests[i].getStatistics(pprof, true); %>
<tr><td><%= e(tests[i].getTitle()) %></td><td><%= st.getAttemptCount() %></td><td><%= st.getSuccesfulAttemptCount() %></td>
<td><%= st.getAverageScore() %> / <%= st.getAverageMaxScore() %></td><td><%= st.getAverageScorePercent() %> %</td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_PDG_COURSE_QUEST) %>"><%= app.getLocalize(pageId, "analysis", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_PDG_ALL_STAT_COURSES) %>?cpid=<%= course.getID() %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
