<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the questions of the tests of the current course and how the learners answered them --%><%
	PedagogProfile pprof = (PedagogProfile) uprof;
	Course course = pprof.getCurrentCourse();
	Test[] tests = pprof.getTests(course);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(course.getTitle()) %></h1>
<% for (int i = 0; i < tests.length; i++) {
	tests[i].setQuestionsStatistics(pprof);
	Question[] questions = tests[i].getQuestions(); %>
<h2><%= e(tests[i].getTitle()) %></h2>
<table border="1">
<tr><th><%= app.getLocalize(pageId, "question", locale) %></th><th><%= app.getLocalize(pageId, "right", locale) %></th>
<th><%= app.getLocalize(pageId, "partial", locale) %></th><th><%= app.getLocalize(pageId, "wrong", locale) %></th><th><%= app.getLocalize(pageId, "score", locale) %></th></tr>
<% for (int q = 0; q < questions.length; q++) {
	QuestionStatistics st = questions[q].getStatistics(); %>
<tr><td><%= e(questions[q].getTitle()) %></td><td><%= st.getRightAnswersPercent() %> %</td><td><%= st.getPartialAnswersPercent() %> %</td>
<td><%= st.getWrongAnswersPercent() %> %</td><td><%= st.getAverageScorePercent() %> %</td></tr>
<% } %>
</table>
<% } %>
<p><a href="<%= uprof.getCommand(Constants.CMD_PDG_COURSE_TEST) %>"><%= app.getLocalize(pageId, "tests", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_PDG_ALL_STAT_COURSES) %>?cpid=<%= course.getID() %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
