<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- one HTML info message, the request's "id", to edit --%><%
	InfoHtmlMessage msg = ((AdminProfile) uprof).getInfoHtmlMessage(StringUtils.parseInt(request.getParameter("id")));
	String lang = msg.getLanguage() == null ? "" : msg.getLanguage().getLanguage();
	String[] langs = { "cs", "en", "sk" };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_INFO_UPDATE) %>">
<input type="hidden" name="id" value="<%= msg.getID() %>">
<%= app.getLocalize(pageId, "language", locale) %> <select name="language">
<% for (int i = 0; i < langs.length; i++) { %><option<%= langs[i].equals(lang) ? " selected" : "" %>><%= langs[i] %></option><% } %>
</select><br>
<textarea name="message" rows="8" cols="60"><%= e(msg.getMessage()) %></textarea><br>
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_ADM_INFO_LIST) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
</body>
</html>
