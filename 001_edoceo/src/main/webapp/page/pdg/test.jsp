<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- one test attempt of a learner (also the manager's page 79): request attribute "test" (null when the
	attempt is not found); the pedagog scores the free-text answers (question type 5) through /user/test/update --%><%
	Test test = (Test) request.getAttribute("test");
	User user = ((AdvancedProfile) uprof).getCurrentUser();
	boolean pdg = uprof instanceof PedagogProfile;
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<% if (test == null) { %>
<p><%= app.getLocalize(pageId, "none", locale) %></p>
<% } else {
	Question[] questions = test.getQuestions(); %>
<h2><%= e(test.getTitle()) %></h2>
<table>
<tr><td><%= app.getLocalize(pageId, "date", locale) %></td><td><%= test.getDate() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "attempt", locale) %></td><td><%= test.getAttempt() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "score", locale) %></td><td id="score"><%= test.getScore() %> / <%= test.getMaxScore() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "right", locale) %></td><td><%= test.getNumRightAnswers() %> / <%= test.getNumQuestins() %></td></tr>
</table>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_PDG_USER_TEST_UPDATE) %>">
<table border="1">
<tr><th><%= app.getLocalize(pageId, "question", locale) %></th><th><%= app.getLocalize(pageId, "answer", locale) %></th><th><%= app.getLocalize(pageId, "score", locale) %></th></tr>
<% for (int q = 0; q < questions.length; q++) {
	Question qu = questions[q];
	Answer[] answers = qu.getSelectedAnswers(); %>
<tr><td><%= e(qu.getTitle()) %></td><td><% for (int a = 0; a < answers.length; a++) { %><%= e(answers[a].getTitle()) %><br><% } %></td>
<td><% if (pdg && qu.getType() == Question.TYPE_STATIC_TEXT) { %>
<input name="<%= qu.getIdentScore() %>" value="<%= qu.getScore() %>" size="3"> / <%= qu.getMaxScore() %>
<input type="checkbox" name="<%= qu.getIdentRight() %>" value="yes"><%= app.getLocalize(pageId, "right", locale) %><br>
<textarea name="<%= qu.getIdentFeedback() %>" rows="2" cols="40"><%= answers.length > 0 ? e(answers[0].getFeedback()) : "" %></textarea>
<% } else { %><%= qu.getScore() %> / <%= qu.getMaxScore() %>
<% if (qu.getType() == Question.TYPE_STATIC_TEXT && answers.length > 0) { %><br><%= e(answers[0].getFeedback()) %><% } } %></td></tr>
<% } %>
</table>
<% if (pdg) { %><p><input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>"></p><% } %>
</form>
<% } %>
<% if (user != null) { %><p><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_ALL_STAT_PERSON : Constants.CMD_MAN_ALL_STAT_PERSON) %>?uid=<%= user.getID() %>"><%= app.getLocalize(pageId, "back", locale) %></a></p><% } %>
</body>
</html>
