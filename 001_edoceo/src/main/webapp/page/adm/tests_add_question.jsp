<%@ include file="/page/inc/page.jspf" %><%--
	a new question of the current test, posted to /tests/newQuestion/check with state=question;
	the request attribute msg comes back when the question is empty or has too few or too many answers --%><%
	Test test = ((AdvancedProfile) uprof).getCurrentTest();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<% if (request.getAttribute("msg") != null) { %><p id="message"><%= app.getLocalize(pageId, "bad", locale) %></p><% } %>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_NEW_QUESTION_CHECK) %>">
<input type="hidden" name="state" value="question"><input type="hidden" name="tid" value="<%= test.getID() %>">
<table>
<tr><td><%= app.getLocalize(pageId, "question", locale) %></td><td><input name="question" size="60"></td></tr>
<tr><td><%= app.getLocalize(pageId, "type", locale) %></td><td><select name="type">
<% for (int i = 1; i <= 5; i++) { %><option value="<%= i %>"><%= app.getLocalize(pageId, "type" + i, locale) %></option><% } %>
</select></td></tr>
<tr><td><%= app.getLocalize(pageId, "comment", locale) %></td><td><input name="comment" size="60"></td></tr>
<tr><td><%= app.getLocalize(pageId, "count", locale) %></td><td><input name="count" size="3" value="2"></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "next", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_EDIT) %>?tid=<%= test.getID() %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
