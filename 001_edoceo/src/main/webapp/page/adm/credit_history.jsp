<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the credit of the profile's current user and a top-up form --%><%
	User u = ((AdvancedProfile) uprof).getCurrentUser();
	Credit[] credits = u.getCredits();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(u.getFirstName()) %> <%= e(u.getLastName()) %> (<%= e(u.getUserName()) %>)</h1>
<p><%= app.getLocalize(pageId, "credit", locale) %> <%= u.getCredit() %></p>
<table border="1">
<tr><th><%= app.getLocalize(pageId, "date", locale) %></th><th><%= app.getLocalize(pageId, "amount", locale) %></th><th><%= app.getLocalize(pageId, "description", locale) %></th></tr>
<% for (int i = 0; i < credits.length; i++) { %>
<tr><td><%= e(credits[i].getCreateDate()) %></td><td><%= credits[i].getCreditValue() %></td><td><%= e(credits[i].getDescription()) %></td></tr>
<% } %>
</table>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_CREDIT_ADD) %>">
<%= app.getLocalize(pageId, "amount", locale) %> <input name="amount" size="5">
<%= app.getLocalize(pageId, "description", locale) %> <input name="description">
<input type="submit" value="<%= app.getLocalize(pageId, "add", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_USER_EDIT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
