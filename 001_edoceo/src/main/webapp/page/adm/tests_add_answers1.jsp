<%@ include file="/page/inc/page.jspf" %><%--
	new answers of a question of the current test: as many as count_answer asked in the step
	before, posted with state=answer to /tests/otherpos. The pedagog's page 303 is this page too, with
	these texts (page 207). --%><%!
	static String h(String s) { s = StringUtils.getEntityString(s, true); return s == null ? "" : s; }
%><%
	boolean adm = uprof instanceof AdminProfile;
	Test test = ((AdvancedProfile) uprof).getCurrentTest();
	Question q = test.getQuestion(StringUtils.parseInt(request.getParameter("question")));
	int count = StringUtils.parseInt(request.getParameter("count_answer"));
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_TESTS_NEW_ANSWER1, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_TESTS_NEW_ANSWER1, "title", locale) %>: <%= h(q.getTitle()) %></h1>
<form method="post" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_TESTS_NEW_OTHER_POS : Constants.CMD_PDG_TESTS_NEW_OTHER_POS) %>">
<input type="hidden" name="state" value="answer"><input type="hidden" name="count" value="<%= count %>">
<input type="hidden" name="question" value="<%= q.getID() %>">
<table>
<tr><th><%= app.getLocalize(Constants.PAGE_ADM_TESTS_NEW_ANSWER1, "answer", locale) %></th><th><%= app.getLocalize(Constants.PAGE_ADM_TESTS_NEW_ANSWER1, "score", locale) %></th><th><%= app.getLocalize(Constants.PAGE_ADM_TESTS_NEW_ANSWER1, "right", locale) %></th>
<% if (q.getType() == Question.TYPE_FILL_IN) { %><th><%= app.getLocalize(Constants.PAGE_ADM_TESTS_NEW_ANSWER1, "position", locale) %></th><% } %></tr>
<% for (int i = 0; i < count; i++) { %>
<tr><td><input name="answer<%= i %>" size="50"></td><td><input name="score<%= i %>" size="3" value="0"></td><td><input type="checkbox" name="isRight<%= i %>"></td>
<% if (q.getType() == Question.TYPE_FILL_IN) { %><td><input name="position<%= i %>" size="3" value="1"></td><% } %></tr>
<% } %>
</table>
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_TESTS_NEW_ANSWER1, "save", locale) %>">
</form>
</body>
</html>
