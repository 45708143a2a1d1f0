<%@ include file="/page/inc/page.jspf" %><%@ page import="com.ralnono.edoceo.course.FillInAnswerImpl" %><%--
	one question of the current test: its text and answers as /tests/otherpos with
	state=updateQuestion reads them (answer, answer_credit, answer_right, position, answer_del + answer
	id), its removal, and the number of answers to add (those of an image map are asked for by idx).
	The pedagog's page 302 is this page too, with these texts (page 206); he marks the right area of an
	image map with one choice and edits its points. --%><%!
	static String h(String s) { s = StringUtils.getEntityString(s, true); return s == null ? "" : s; }
%><%
	boolean adm = uprof instanceof AdminProfile;
	Test test = ((AdvancedProfile) uprof).getCurrentTest();
	Question q = test.getQuestion(StringUtils.parseInt(request.getParameter("idx")));
	Answer[] answers = q.getAnswers();
	boolean single = q.getType() == Question.TYPE_SINGLE_SELECT || (!adm && q.getType() == Question.TYPE_IMAGE_MAP);
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_TESTS_OTHER_POS, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_TESTS_OTHER_POS, "title", locale) %></h1>
<% if (q.hasImage()) { %><p><img src="<%= q.getImage() %>"<% if (((Integer) request.getAttribute("sirka")).intValue() > 0) { %> width="<%= request.getAttribute("sirka") %>" height="<%= request.getAttribute("delka") %>"<% } %> alt=""></p><% } %>
<form method="post" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_TESTS_NEW_OTHER_POS : Constants.CMD_PDG_TESTS_NEW_OTHER_POS) %>">
<input type="hidden" name="state" value="updateQuestion"><input type="hidden" name="test" value="<%= test.getID() %>">
<input type="hidden" name="question" value="<%= q.getID() %>"><input type="hidden" name="idx" value="<%= q.getID() %>">
<p><input name="q" size="60" value="<%= h(q.getTitle()) %>">
<input type="checkbox" name="question_del<%= q.getID() %>" value="OK"> <%= app.getLocalize(Constants.PAGE_ADM_TESTS_OTHER_POS, "delQuestion", locale) %></p>
<table>
<tr><th><%= app.getLocalize(Constants.PAGE_ADM_TESTS_OTHER_POS, "answer", locale) %></th><th><%= app.getLocalize(Constants.PAGE_ADM_TESTS_OTHER_POS, "score", locale) %></th><th><%= app.getLocalize(Constants.PAGE_ADM_TESTS_OTHER_POS, "right", locale) %></th>
<% if (q.getType() == Question.TYPE_FILL_IN) { %><th><%= app.getLocalize(Constants.PAGE_ADM_TESTS_OTHER_POS, "position", locale) %></th><% } %>
<% if (!adm && q.getType() == Question.TYPE_IMAGE_MAP) { %><th><%= app.getLocalize(Constants.PAGE_ADM_TESTS_OTHER_POS, "points", locale) %></th><% } %><th><%= app.getLocalize(Constants.PAGE_ADM_TESTS_OTHER_POS, "delete", locale) %></th></tr>
<% for (int i = 0; i < answers.length; i++) {
	int aid = answers[i].getID(); %>
<tr><td><input name="answer<%= aid %>" value="<%= h(answers[i].getTitle()) %>"></td>
<td><input name="answer_credit<%= aid %>" size="3" value="<%= answers[i].getScore() %>"></td>
<td><input type="<%= single ? "radio" : "checkbox" %>" name="answer_right<%= single ? "" : String.valueOf(aid) %>" value="<%= aid %>"<%= answers[i].isRight() ? " checked" : "" %>></td>
<% if (q.getType() == Question.TYPE_FILL_IN) { %><td><input name="position<%= aid %>" size="3" value="<%= ((FillInAnswerImpl) answers[i]).getPosition() + 1 %>"></td><% } %>
<% if (!adm && q.getType() == Question.TYPE_IMAGE_MAP) {
	StringBuffer points = new StringBuffer();
	for (int j = 0; j < answers[i].getPoints().length; j++)
		points.append(j == 0 ? "" : "|").append(answers[i].getPoints()[j].getX()).append('|').append(answers[i].getPoints()[j].getY()); %>
<td><input name="points<%= aid %>" size="30" value="<%= points %>"></td><% } %>
<td><input type="checkbox" name="answer_del<%= aid %>" value="OK"></td></tr>
<% } %>
</table>
<p><%= app.getLocalize(Constants.PAGE_ADM_TESTS_OTHER_POS, "add", locale) %> <input name="count_answer" size="3" value="0"></p>
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_TESTS_OTHER_POS, "save", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_TESTS_EDIT : Constants.CMD_PDG_TESTS_EDIT) %>?tid=<%= test.getID() %>"><%= app.getLocalize(Constants.PAGE_ADM_TESTS_OTHER_POS, "back", locale) %></a></p>
</body>
</html>
