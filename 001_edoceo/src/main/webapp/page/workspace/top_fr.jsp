<%@ include file="/page/inc/page.jspf" %><%-- the workspace's top frame: who is logged in, as what, and the links every role has --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<b><%= h(uprof.getFirstName()) %> <%= h(uprof.getLastName()) %></b>
(<%= h(uprof.getUserName()) %>, <%= app.getLocalize(pageId, "type." + uprof.getType(), locale) %>, <%= h(uprof.getDomainName()) %>)
|
<a href="<%= uprof.getCommand(105) %>" target="document"><%= app.getLocalize(pageId, "profile", locale) %></a> |
<a href="<%= uprof.getCommand(117) %>" target="document"><%= app.getLocalize(pageId, "help", locale) %></a> |
<a href="<%= uprof.getCommand(594) %>" target="document"><%= app.getLocalize(pageId, "about", locale) %></a> |
<a href="<%= SecurityController.getCommand(155) %>" target="document"><%= app.getLocalize(pageId, "logout", locale) %></a>
</body>
</html>
