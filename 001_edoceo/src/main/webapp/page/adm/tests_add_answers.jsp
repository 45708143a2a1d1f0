<%@ include file="/page/inc/page.jspf" %><%!
	static String h(String s) { s = StringUtils.getEntityString(s, true); return s == null ? "" : s; }
%><%-- the answers of the new question: the question's fields of the step before come back
	hidden, with state=answer, to /tests/newQuestion/check; the request attribute msg is its complaint --%><%
	int count = StringUtils.parseInt(request.getParameter("count"));
	String[] hidden = { "question", "type", "comment", "count" };
	String msg = (String) request.getAttribute("msg");
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= h(request.getParameter("question")) %></h1>
<% if (msg != null) { %><p id="message"><%= msg %></p><% } %>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_NEW_QUESTION_CHECK) %>">
<input type="hidden" name="state" value="answer">
<% for (int i = 0; i < hidden.length; i++) { %><input type="hidden" name="<%= hidden[i] %>" value="<%= h(request.getParameter(hidden[i])) %>"><% } %>
<table>
<tr><th><%= app.getLocalize(pageId, "answer", locale) %></th><th><%= app.getLocalize(pageId, "score", locale) %></th><th><%= app.getLocalize(pageId, "right", locale) %></th></tr>
<% for (int i = 0; i < count; i++) { %>
<tr><td><input name="answer<%= i %>" size="50"></td><td><input name="score<%= i %>" size="3" value="0"></td><td><input type="checkbox" name="isRight<%= i %>"></td></tr>
<% } %>
</table>
<% if ("3".equals(request.getParameter("type"))) { %><p><%= app.getLocalize(pageId, "position", locale) %> <input name="position" size="3" value="1"></p><% } %>
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
</form>
</body>
</html>
