<%@ include file="/page/inc/page.jspf" %><%!
	static String h(String s) { s = StringUtils.getEntityString(s, true); return s == null ? "" : s; }
%><%-- questions of the current test to delete: /tests/deleteQuestion with state=delete
	removes each question whose question<index> is sent --%><%
	Test test = ((AdvancedProfile) uprof).getCurrentTest();
	Question[] questions = test.getQuestions();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= h(test.getTitle()) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_DEL_QUESTION) %>">
<input type="hidden" name="state" value="delete">
<% for (int i = 0; i < questions.length; i++) { %>
<p><input type="checkbox" name="question<%= i %>"> <%= h(questions[i].getTitle()) %></p>
<% } %>
<input type="submit" value="<%= app.getLocalize(pageId, "delete", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_EDIT) %>?tid=<%= test.getID() %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
