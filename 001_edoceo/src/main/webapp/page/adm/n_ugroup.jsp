<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- a new user group; after a taken name the handler comes back here with "name" and
	"description" --%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_USER_GROUP_ADD) %>">
<table>
<tr><td><%= app.getLocalize(pageId, "name", locale) %></td><td><input name="name" value="<%= e(request.getParameter("name")) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "description", locale) %></td><td><input name="description" size="60" value="<%= e(request.getParameter("description")) %>"></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_ADM_USER_GROUP_LIST) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
</body>
</html>
