<%@ include file="/page/inc/page.jspf" %><%@ page import="com.ralnono.edoceo.course.SequenceQuestionImpl" %><%--
	The result of a test: the score against the limits and, per question, its evaluation, the
	student's answers and (when the test shows them) the right ones; a new attempt while any is left.
--%><%!
	/** the titles of the answers, one a line, with the feedback of a wrong one */
	static String titles(Answer[] answers) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < answers.length; i++)
			sb.append(answers[i].getTitle()).append(answers[i].isRight() || answers[i].getFeedback().length() == 0 ? ""
				: " <i>" + answers[i].getFeedback() + "</i>").append("<br>");
		return sb.toString();
	}
%><%
	CoursePackage cp = (CoursePackage) request.getAttribute("learn.current.course");
	Test test = (Test) request.getAttribute("testObject");
	Question[] questions = test.getQuestions();
	int percent = test.getMaxScore() > 0 ? test.getScore() * 100 / test.getMaxScore() : 0;
%><html>
<head><title><%= test.getTitle() %></title></head>
<body onload="if (parent.right) parent.right.setNavigation('', false, '<%= cp.getCurrentPage().getStatus() %>', <%= cp.getCountVisitPages() * 100 / cp.getCountPages() %>, 'OK', '')">
<h1><%= test.getTitle() %></h1>
<p><%= cp.getTitle() %>, <%= uprof.getUserName() %>, <%= test.getDate() %></p>
<h2 id="result"><%= app.getLocalize(pageId, test.isRight() ? "passed" : "failed", locale) %></h2>
<table>
<tr><td><%= app.getLocalize(pageId, "score", locale) %></td><td id="score"><%= test.getScore() %> / <%= test.getMaxScore() %> (<%= percent %> %)</td></tr>
<% if (!test.isRandom() || test.hasGlobalMinScore()) { %>
<tr><td><%= app.getLocalize(pageId, "minscore", locale) %></td><td><%= test.getMinScore() %> %</td></tr>
<% } %>
</table>
<% for (int i = 0; i < questions.length; i++) {
	Question q = questions[i];
	int right = q.isRight();
	String yours = titles(q.getSelectedAnswers()), correct = titles(q.getRightAnswers());
	if (q.getType() == Question.TYPE_INTERVAL) {
		Answer[] answers = q.getAnswers();
		yours = answers.length > 1 ? answers[1].getTitle() : "";
		correct = answers.length > 0 ? answers[0].getTitle() : "";
	} else if (q.getType() == Question.TYPE_SEQUENCE) {
		yours = String.join("<br>", ((SequenceQuestionImpl) q).getStudentsAnswerTexts());
		correct = String.join("<br>", ((SequenceQuestionImpl) q).getCorrectAnswerTexts());
	} %>
<hr><p><b><%= i + 1 %>. <%= q.getTitle() %></b></p>
<p><%= app.getLocalize(pageId, "r" + right, locale) %><%= right == Question.ANSWER_BAD || right == Question.ANSWER_UNKNOWN ? "" : ", " + q.getScore() + " " + app.getLocalize(pageId, "points", locale) %></p>
<% if (q.getType() != Question.TYPE_STATIC_TEXT) { %>
<p><%= app.getLocalize(pageId, "yours", locale) %><br><%= yours %></p>
<% if (test.showRightAnswers() && right != Question.ANSWER_OK) { %><p><%= app.getLocalize(pageId, "correct", locale) %><br><%= correct %></p><% } %>
<% } } %>
<hr>
<% if (!cp.isAbsolved() && test.getNumAttempts() > 0) { %>
<p><a href="<%= uprof.getCommand(Constants.CMD_LRN_NAVIGATE) %>?cpid=<%= cp.getID() %>&amp;topic=current&amp;newattempt=1"><%= app.getLocalize(pageId, "repeat", locale) %></a></p>
<% } %>
</body>
</html>
