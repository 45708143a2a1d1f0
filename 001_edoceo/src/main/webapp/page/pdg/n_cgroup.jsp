<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- a new course group (the pedagog); after a taken name the handler comes back here with "name" and
	"description" --%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_ADD) %>">
<table>
<tr><td><%= app.getLocalize(pageId, "name", locale) %></td><td><input name="name" value="<%= e(request.getParameter("name")) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "description", locale) %></td><td><input name="description" size="60" value="<%= e(request.getParameter("description")) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "notify", locale) %></td><td><input type="checkbox" name="notify" value="true"></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
</body>
</html>
