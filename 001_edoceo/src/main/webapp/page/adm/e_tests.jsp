<%@ include file="/page/inc/page.jspf" %><%@ page import="com.ralnono.edoceo.course.FillInAnswerImpl,com.ralnono.edoceo.course.FillInQuestionImpl" %><%--
	the current test, its questions and answers as /tests/update reads them (q, k, all, rAscore, pozice
	+ question id [+ answer id]), and the steps of its authoring. The pedagog's page 300 is
	this page too, with these texts (page 169); his test has no list, content, new or deleted questions here. --%><%!
	static String h(String s) { s = StringUtils.getEntityString(s, true); return s == null ? "" : s; }
%><%
	boolean adm = uprof instanceof AdminProfile;
	Test test = ((AdvancedProfile) uprof).getCurrentTest();
	Question[] questions = test.getQuestions();
	int attempts = test.getNumAttempts();
	String tid = "?tid=" + test.getID();
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "title", locale) %>: <%= h(test.getTitle()) %></h1>
<p><% if (adm) { %><a href="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_LIST) %>"><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "list", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_CONTENT) + tid %>"><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "content", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_NEW_QUESTION) %>"><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "newQuestion", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_DEL_QUESTION) %>"><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "delQuestions", locale) %></a> | <% } %>
<a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_TESTS_EDIT_RANDOM : Constants.CMD_PDG_TESTS_EDIT_RANDOM) + tid %>"><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "random", locale) %></a> |
<a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_TESTS_ATTEMPT_EDIT : Constants.CMD_PDG_TESTS_ATTEMPT_EDIT) %>"><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "attempts", locale) %></a></p>
<form method="post" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_TESTS_UPDATE : Constants.CMD_PDG_TESTS_UPDATE) %>">
<table>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "name", locale) %></td><td><input name="name" size="60" value="<%= h(test.getTitle()) %>"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "created", locale) %></td><td><input name="created" value="<%= h(test.getDate()) %>"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "description", locale) %></td><td><textarea name="description" rows="3" cols="60"><%= h(test.getDescription()) %></textarea></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "minScore", locale) %></td><td><input name="minScore" value="<%= test.getMinScore() %>"> / <%= test.getMaxScore() %></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "timeLimit", locale) %></td><td><input name="timeLimit" value="<%= test.getTimeLimit() %>"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "numAttempts", locale) %></td><td><input name="numAttempts" value="<%= attempts == Integer.MAX_VALUE ? 0 : test.canRepeat() ? attempts : -1 %>">
<input type="checkbox" name="canRepeatAllTime"<%= attempts == Integer.MAX_VALUE ? " checked" : "" %>> <%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "unlimited", locale) %>
<input type="checkbox" name="canRepeat"<%= test.canRepeat() ? "" : " checked" %>> <%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "noRepeat", locale) %></td></tr>
<% if (adm && test.isRandom()) { %>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "globalScore", locale) %></td><td><input type="checkbox" name="globalScore" value="true"<%= test.hasGlobalMinScore() ? " checked" : "" %>></td></tr>
<% } %>
</table>
<ol>
<% for (int i = 0; i < questions.length; i++) {
	Question q = questions[i];
	int qid = q.getID();
	Answer[] answers = q.getAnswers(); %>
<li><input name="q<%= qid %>" size="60" value="<%= h(q.getTitle()) %>"> (<%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "type" + q.getType(), locale) %>)
<a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_TESTS_NEW_OTHER_POS : Constants.CMD_PDG_TESTS_NEW_OTHER_POS) + tid %>&amp;idx=<%= qid %>"><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "editQuestion", locale) %></a>
<a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_TESTS_PICTURES : Constants.CMD_PDG_TESTS_PICTURES) + tid %>&amp;idx=<%= qid %>"><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "pictures", locale) %></a>
<a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_TESTS_MAIL_ADMIN : Constants.CMD_PDG_TESTS_MAIL_ADMIN) + tid %>&amp;idq=<%= qid %>"><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "mail", locale) %></a>
<br><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, q.getType() == Question.TYPE_STATIC_TEXT ? "maxScore" : "comment", locale) %>
<input name="k<%= qid %>" size="50" value="<%= q.getType() == Question.TYPE_STATIC_TEXT ? String.valueOf(q.getMaxScore()) : h(q.getComment()) %>">
<% if (q.getType() == Question.TYPE_FILL_IN) { %><input type="checkbox" name="dropDownList<%= qid %>" value="true"<%= ((FillInQuestionImpl) q).isAnswerAsDropDownList() ? " checked" : "" %>> <%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "dropDown", locale) %><% } %>
<ul>
<% for (int j = 0; j < answers.length; j++) {
	String id = String.valueOf(qid) + answers[j].getID(); %>
<li><input name="all<%= id %>" value="<%= h(answers[j].getTitle()) %>">
<% if (q.getType() == Question.TYPE_FILL_IN) { %><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "position", locale) %> <input name="pozice<%= id %>" size="3" value="<%= ((FillInAnswerImpl) answers[j]).getPosition() + 1 %>"><% } %>
<% if (answers[j].isRight()) { %><%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "right", locale) %> <input name="rAscore<%= id %>" size="3" value="<%= answers[j].getScore() %>"><% } %></li>
<% } %>
</ul></li>
<% } %>
</ol>
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_TEST_EDIT, "save", locale) %>">
</form>
</body>
</html>
