<%@ include file="/page/inc/page.jspf" %><%
	// the account types of the user, one letter each (SystemDomain.login)
	String types = (String) request.getAttribute("profileTypes");
	String letters = "ATMSP";
	String[] values = { "admin", "tutor", "manager", "student", "pedagog" };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= SecurityController.getCommand(Constants.CMD_SEC_LOGIN_SELECT) %>">
<% for (int i = 0; i < types.length(); i++) {
	String value = values[letters.indexOf(types.charAt(i))]; %>
<label><input type="radio" name="profileType" value="<%= value %>"<%= i == 0 ? " checked" : "" %>> <%= app.getLocalize(pageId, "type." + value, locale) %></label><br>
<% } %>
<input type="submit" value="<%= app.getLocalize(pageId, "login", locale) %>">
</form>
</body>
</html>
