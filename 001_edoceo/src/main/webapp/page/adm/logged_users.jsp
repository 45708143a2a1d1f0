<%@ include file="/page/inc/page.jspf" %><%-- who is logged in and whether logging in is allowed --%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><%= app.getLocalize(pageId, "count", locale) %> <%= ((AdminProfile) uprof).getLogedUsers().length %></p>
<p><%= app.getLocalize(pageId, uprof.isLoginEnabled() ? "enabled" : "disabled", locale) %></p>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_SYS_LOGIN_ENABLE) %>">
<input type="submit" name="login_enable" value="<%= app.getLocalize(pageId, "enable", locale) %>">
<input type="submit" name="login_disable" value="<%= app.getLocalize(pageId, "disable", locale) %>">
</form>
<p>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_SYS_LOGGED_MANAGEMENT) %>"><%= app.getLocalize(pageId, "management", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_SYS_NOTLOGGED) %>"><%= app.getLocalize(pageId, "notlogged", locale) %></a>
</p>
</body>
</html>
