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
<head><title><%= app.getLocalize(169, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(169, "title", locale) %>: <%= h(test.getTitle()) %></h1>
<p><% if (adm) { %><a href="<%= uprof.getCommand(281) %>"><%= app.getLocalize(169, "list", locale) %></a> |
<a href="<%= uprof.getCommand(305) + tid %>"><%= app.getLocalize(169, "content", locale) %></a> |
<a href="<%= uprof.getCommand(334) %>"><%= app.getLocalize(169, "newQuestion", locale) %></a> |
<a href="<%= uprof.getCommand(339) %>"><%= app.getLocalize(169, "delQuestions", locale) %></a> | <% } %>
<a href="<%= uprof.getCommand(adm ? 531 : 537) + tid %>"><%= app.getLocalize(169, "random", locale) %></a> |
<a href="<%= uprof.getCommand(adm ? 536 : 542) %>"><%= app.getLocalize(169, "attempts", locale) %></a></p>
<form method="post" action="<%= uprof.getCommand(adm ? 285 : 489) %>">
<table>
<tr><td><%= app.getLocalize(169, "name", locale) %></td><td><input name="name" size="60" value="<%= h(test.getTitle()) %>"></td></tr>
<tr><td><%= app.getLocalize(169, "created", locale) %></td><td><input name="created" value="<%= h(test.getDate()) %>"></td></tr>
<tr><td><%= app.getLocalize(169, "description", locale) %></td><td><textarea name="description" rows="3" cols="60"><%= h(test.getDescription()) %></textarea></td></tr>
<tr><td><%= app.getLocalize(169, "minScore", locale) %></td><td><input name="minScore" value="<%= test.getMinScore() %>"> / <%= test.getMaxScore() %></td></tr>
<tr><td><%= app.getLocalize(169, "timeLimit", locale) %></td><td><input name="timeLimit" value="<%= test.getTimeLimit() %>"></td></tr>
<tr><td><%= app.getLocalize(169, "numAttempts", locale) %></td><td><input name="numAttempts" value="<%= attempts == Integer.MAX_VALUE ? 0 : test.canRepeat() ? attempts : -1 %>">
<input type="checkbox" name="canRepeatAllTime"<%= attempts == Integer.MAX_VALUE ? " checked" : "" %>> <%= app.getLocalize(169, "unlimited", locale) %>
<input type="checkbox" name="canRepeat"<%= test.canRepeat() ? "" : " checked" %>> <%= app.getLocalize(169, "noRepeat", locale) %></td></tr>
<% if (adm && test.isRandom()) { %>
<tr><td><%= app.getLocalize(169, "globalScore", locale) %></td><td><input type="checkbox" name="globalScore" value="true"<%= test.hasGlobalMinScore() ? " checked" : "" %>></td></tr>
<% } %>
</table>
<ol>
<% for (int i = 0; i < questions.length; i++) {
	Question q = questions[i];
	int qid = q.getID();
	Answer[] answers = q.getAnswers(); %>
<li><input name="q<%= qid %>" size="60" value="<%= h(q.getTitle()) %>"> (<%= app.getLocalize(169, "type" + q.getType(), locale) %>)
<a href="<%= uprof.getCommand(adm ? 351 : 490) + tid %>&amp;idx=<%= qid %>"><%= app.getLocalize(169, "editQuestion", locale) %></a>
<a href="<%= uprof.getCommand(adm ? 515 : 522) + tid %>&amp;idx=<%= qid %>"><%= app.getLocalize(169, "pictures", locale) %></a>
<a href="<%= uprof.getCommand(adm ? 520 : 527) + tid %>&amp;idq=<%= qid %>"><%= app.getLocalize(169, "mail", locale) %></a>
<br><%= app.getLocalize(169, q.getType() == 5 ? "maxScore" : "comment", locale) %>
<input name="k<%= qid %>" size="50" value="<%= q.getType() == 5 ? String.valueOf(q.getMaxScore()) : h(q.getComment()) %>">
<% if (q.getType() == 3) { %><input type="checkbox" name="dropDownList<%= qid %>" value="true"<%= ((FillInQuestionImpl) q).isAnswerAsDropDownList() ? " checked" : "" %>> <%= app.getLocalize(169, "dropDown", locale) %><% } %>
<ul>
<% for (int j = 0; j < answers.length; j++) {
	String id = String.valueOf(qid) + answers[j].getID(); %>
<li><input name="all<%= id %>" value="<%= h(answers[j].getTitle()) %>">
<% if (q.getType() == 3) { %><%= app.getLocalize(169, "position", locale) %> <input name="pozice<%= id %>" size="3" value="<%= ((FillInAnswerImpl) answers[j]).getPosition() + 1 %>"><% } %>
<% if (answers[j].isRight()) { %><%= app.getLocalize(169, "right", locale) %> <input name="rAscore<%= id %>" size="3" value="<%= answers[j].getScore() %>"><% } %></li>
<% } %>
</ul></li>
<% } %>
</ol>
<input type="submit" value="<%= app.getLocalize(169, "save", locale) %>">
</form>
</body>
</html>
