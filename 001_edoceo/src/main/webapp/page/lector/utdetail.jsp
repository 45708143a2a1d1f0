<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- one test attempt of the current user: the current test (null when the attempt is not found); the tutor
	grades the free-text answers (question type 5) through /user/test/update with the attempt's tid and a --%><%
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	Test test = aprof.getCurrentTest();
	User user = aprof.getCurrentUser();
	boolean found = test != null && test.isValid();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<% if (!found) { %>
<p><%= app.getLocalize(pageId, "none", locale) %></p>
<% } else {
	Question[] questions = test.getQuestions(); %>
<h2><%= e(test.getTitle()) %>: <%= e(user.getFirstName()) %> <%= e(user.getLastName()) %></h2>
<table>
<tr><td><%= app.getLocalize(pageId, "date", locale) %></td><td><%= e(test.getDate()) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "attempt", locale) %></td><td><%= test.getAttempt() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "score", locale) %></td><td id="score"><%= test.getScore() %> / <%= test.getMaxScore() %></td></tr>
</table>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_TUT_USER_TEST_UPDATE) %>">
<input type="hidden" name="tid" value="<%= test.getID() %>"><input type="hidden" name="a" value="<%= test.getAttempt() %>">
<table border="1">
<tr><th><%= app.getLocalize(pageId, "question", locale) %></th><th><%= app.getLocalize(pageId, "answer", locale) %></th><th><%= app.getLocalize(pageId, "score", locale) %></th></tr>
<% for (int q = 0; q < questions.length; q++) {
	Question qu = questions[q];
	Answer[] answers = qu.getSelectedAnswers(); %>
<tr><td><%= e(qu.getTitle()) %></td><td><% for (int a = 0; a < answers.length; a++) { %><%= e(answers[a].getTitle()) %><br><% } %></td>
<td><% if (qu.getType() == Question.TYPE_STATIC_TEXT) { %>
<input name="<%= qu.getIdentScore() %>" value="<%= qu.getScore() %>" size="3"> / <%= qu.getMaxScore() %>
<input type="checkbox" name="<%= qu.getIdentRight() %>" value="yes"<%= answers.length > 0 && answers[0].isRight() ? " checked" : "" %>><%= app.getLocalize(pageId, "right", locale) %><br>
<textarea name="<%= qu.getIdentFeedback() %>" rows="2" cols="40"><%= answers.length > 0 ? e(answers[0].getFeedback()) : "" %></textarea>
<% } else { %><%= qu.getScore() %> / <%= qu.getMaxScore() %><% } %></td></tr>
<% } %>
</table>
<p><input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>"></p>
</form>
<% } %>
<p><a href="<%= uprof.getCommand(Constants.CMD_TUT_USER_COURSE_TEST) %>?cpid=<%= aprof.getCurrentCourse().getID() %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
