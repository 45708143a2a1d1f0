<%@ include file="/page/inc/page.jspf" %><%
	String userId = (String) session.getAttribute(LoginInfo.USERNAME);
	String domain = (String) session.getAttribute(LoginInfo.USERDOMAIN);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= SecurityController.getCommand(Constants.CMD_SEC_LOGIN) %>">
<table>
<tr><td><%= app.getLocalize(pageId, "user", locale) %></td><td><input name="UserId" value="<%= userId == null ? "" : StringUtils.getEntityString(userId, true) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "password", locale) %></td><td><input type="password" name="Password"></td></tr>
<tr><td><%= app.getLocalize(pageId, "domain", locale) %></td><td><input name="Domain" value="<%= domain == null ? "" : StringUtils.getEntityString(domain, true) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "type", locale) %></td><td><select name="profileType">
<option value=""><%= app.getLocalize(pageId, "type.auto", locale) %></option>
<% String[] types = { "student", "tutor", "pedagog", "manager", "admin" };
   for (int i = 0; i < types.length; i++) { %>
<option value="<%= types[i] %>"><%= app.getLocalize(pageId, "type." + types[i], locale) %></option>
<% } %>
</select></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "login", locale) %>">
</form>
<p>
<a href="<%= SupportController.getCommand(Constants.CMD_SUPPORT_LOST_PWD) %>"><%= app.getLocalize(pageId, "lostpwd", locale) %></a> |
<a href="<%= SupportController.getCommand(Constants.CMD_SUPPORT_REGISTER) %>"><%= app.getLocalize(pageId, "register", locale) %></a> |
<a href="<%= SecurityController.getCommand(Constants.CMD_SEC_OPEN_NTLM) %>"><%= app.getLocalize(pageId, "ntlm", locale) %></a>
</p>
</body>
</html>
