<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the HTML info messages shown at login, and a form for a new one --%><%
	InfoHtmlMessage[] msgs = ((AdminProfile) uprof).getAllInfoHtmlMessages();
	String[] langs = { "cs", "en", "sk" };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<table border="1">
<tr><th><%= app.getLocalize(pageId, "language", locale) %></th><th><%= app.getLocalize(pageId, "date", locale) %></th>
<th><%= app.getLocalize(pageId, "person", locale) %></th><th><%= app.getLocalize(pageId, "message", locale) %></th><th></th></tr>
<% for (int i = 0; i < msgs.length; i++) { %>
<tr><td><%= msgs[i].getLanguage() == null ? "" : msgs[i].getLanguage().getLanguage() %></td>
<td><%= msgs[i].getDate() == null ? "" : uprof.formatDate(msgs[i].getDate()) %></td>
<td><%= e(msgs[i].getLastUpdatePerson()) %></td><td><%= msgs[i].getMessage() %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_ADM_INFO_EDIT) %>?id=<%= msgs[i].getID() %>"><%= app.getLocalize(pageId, "edit", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_INFO_DELETE) %>?id=<%= msgs[i].getID() %>"><%= app.getLocalize(pageId, "delete", locale) %></a></td></tr>
<% } %>
</table>
<h2><%= app.getLocalize(pageId, "new", locale) %></h2>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_INFO_ADD) %>">
<%= app.getLocalize(pageId, "language", locale) %> <select name="language">
<% for (int i = 0; i < langs.length; i++) { %><option><%= langs[i] %></option><% } %>
</select><br>
<textarea name="message" rows="8" cols="60"></textarea><br>
<input type="submit" value="<%= app.getLocalize(pageId, "add", locale) %>">
</form>
</body>
</html>
