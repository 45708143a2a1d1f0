<%@ include file="/page/inc/page.jspf" %><%-- lost password: a new one is sent to the user's e-mail (SupportHandler.pwdsend) --%><%
	String userId = (String) session.getAttribute(LoginInfo.USERNAME);
	String domain = (String) session.getAttribute(LoginInfo.USERDOMAIN);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><%= app.getLocalize(pageId, "text", locale) %></p>
<form method="post" action="<%= SupportController.getCommand(Constants.CMD_SUPPORT_SEND) %>">
<table>
<tr><td><%= app.getLocalize(pageId, "user", locale) %></td><td><input name="UserId" value="<%= userId == null ? "" : StringUtils.getEntityString(userId, true) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "domain", locale) %></td><td><input name="Domain" value="<%= domain == null ? "" : StringUtils.getEntityString(domain, true) %>"></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "send", locale) %>">
</form>
<p><a href="<%= SecurityController.getCommand(Constants.CMD_SEC_OPEN) %>"><%= app.getLocalize(pageId, "login", locale) %></a></p>
</body>
</html>
