<%@ include file="/page/inc/page.jspf" %><%-- my credit and its history --%><%
	Credit[] credits = uprof.getCredits();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><%= app.getLocalize(pageId, uprof.useCredit() ? "credit" : "nocredit", locale) %> <b><%= uprof.getCredit() %></b></p>
<table>
<tr><th><%= app.getLocalize(pageId, "date", locale) %></th><th><%= app.getLocalize(pageId, "value", locale) %></th><th><%= app.getLocalize(pageId, "description", locale) %></th></tr>
<% for (int i = 0; i < credits.length; i++) { String d = StringUtils.getEntityString(credits[i].getDescription(), true); %>
<tr><td><%= credits[i].getCreateDate() %></td><td><%= credits[i].getCreditValue() %></td><td><%= d == null ? "" : d %></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_PROFILE_PROPERTIES) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
