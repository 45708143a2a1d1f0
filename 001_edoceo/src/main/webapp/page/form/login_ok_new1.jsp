<%@ include file="/page/inc/page.jspf" %><%-- first login, after a failed change of the password --%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><%= app.getLocalize(pageId, "text", locale) %></p>
<form method="post" action="<%= SecurityController.getCommand(Constants.CMD_SEC_CHG_PWD) %>">
<table>
<tr><td><%= app.getLocalize(pageId, "oldpwd", locale) %></td><td><input type="password" name="OldPwd"></td></tr>
<tr><td><%= app.getLocalize(pageId, "newpwd1", locale) %></td><td><input type="password" name="NewPwd1"></td></tr>
<tr><td><%= app.getLocalize(pageId, "newpwd2", locale) %></td><td><input type="password" name="NewPwd2"></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "change", locale) %>">
</form>
</body>
</html>
