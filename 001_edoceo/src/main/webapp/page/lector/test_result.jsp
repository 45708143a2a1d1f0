<%@ include file="/page/inc/page.jspf" %><%@ page import="com.ralnono.edoceo.lector.LectorProfileImpl" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the tests of the current course and how the learners did in them (page 240), or their questions and how the
	learners answered them (page 241) --%><%
	LectorProfileImpl lprof = (LectorProfileImpl) uprof;
	Course course = lprof.getCurrentCourse();
	Test[] tests = lprof.getTests(course);
	boolean questions = pageId == Constants.PAGE_TUT_TEST_QUEST;
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(course.getTitle()) %></h1>
<% if (!questions) { %>
<table border="1">
<tr><th><%= app.getLocalize(pageId, "test", locale) %></th><th><%= app.getLocalize(pageId, "attempts", locale) %></th>
<th><%= app.getLocalize(pageId, "passed", locale) %></th><th><%= app.getLocalize(pageId, "score", locale) %></th><th><%= app.getLocalize(pageId, "percent", locale) %></th></tr>
<% for (int i = 0; i < tests.length; i++) {
	TestStatistics st = tests[i].getStatistics(lprof, true); %>
<tr><td><%= e(tests[i].getTitle()) %></td><td><%= st.getAttemptCount() %></td><td><%= st.getSuccesfulAttemptCount() %></td>
<td><%= st.getAverageScore() %> / <%= st.getAverageMaxScore() %></td><td><%= st.getAverageScorePercent() %> %</td></tr>
<% } %>
</table>
<% } else for (int i = 0; i < tests.length; i++) {
	tests[i].setQuestionsStatistics(lprof);
	Question[] qs = tests[i].getQuestions(); %>
<h2><%= e(tests[i].getTitle()) %></h2>
<table border="1">
<tr><th><%= app.getLocalize(pageId, "question", locale) %></th><th><%= app.getLocalize(pageId, "right", locale) %></th>
<th><%= app.getLocalize(pageId, "partial", locale) %></th><th><%= app.getLocalize(pageId, "wrong", locale) %></th><th><%= app.getLocalize(pageId, "score", locale) %></th></tr>
<% for (int q = 0; q < qs.length; q++) {
	QuestionStatistics st = qs[q].getStatistics(); %>
<tr><td><%= e(qs[q].getTitle()) %></td><td><%= st.getRightAnswersPercent() %> %</td><td><%= st.getPartialAnswersPercent() %> %</td>
<td><%= st.getWrongAnswersPercent() %> %</td><td><%= st.getAverageScorePercent() %> %</td></tr>
<% } %>
</table>
<% } %>
<p><a href="<%= uprof.getCommand(questions ? Constants.CMD_TUT_COURSE_TEST : Constants.CMD_TUT_COURSE_QUEST) %>"><%= app.getLocalize(pageId, questions ? "tests" : "questions", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_TUT_COURSE_STDS) %>?cpid=<%= course.getID() %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
