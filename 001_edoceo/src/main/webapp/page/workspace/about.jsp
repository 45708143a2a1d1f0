<%@ include file="/page/inc/page.jspf" %><%-- about the program: its version --%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p>eDoceo <%= EdoceoInfo.getVersion() %> (<%= EdoceoInfo.getVersionDateAsString() %>)</p>
<p><%= app.getLocalize(pageId, "languages", locale) %> <%= EdoceoInfo.getVersionSupportedLanguages() %></p>
<p><a href="<%= uprof.getCommand(Constants.CMD_PROFILE_HELP_MENU) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
