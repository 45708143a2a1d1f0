<%@ include file="/page/inc/page.jspf" %><%-- the workspace's top frame: who is logged in, as what, and the links every role has --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<b><%= h(uprof.getFirstName()) %> <%= h(uprof.getLastName()) %></b>
(<%= h(uprof.getUserName()) %>, <%= app.getLocalize(pageId, "type." + uprof.getType(), locale) %>, <%= h(uprof.getDomainName()) %>)
|
<a href="<%= uprof.getCommand(Constants.CMD_PROFILE_PROPERTIES) %>" target="document"><%= app.getLocalize(pageId, "profile", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_PROFILE_HELP_MENU) %>" target="document"><%= app.getLocalize(pageId, "help", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_PROFILE_ABOUT_SYSTEM) %>" target="document"><%= app.getLocalize(pageId, "about", locale) %></a> |
<a href="<%= SecurityController.getCommand(Constants.CMD_SEC_LOGOUT) %>" target="document"><%= app.getLocalize(pageId, "logout", locale) %></a>
</body>
</html>
