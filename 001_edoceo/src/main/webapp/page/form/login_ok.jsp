<%@ include file="/page/inc/page.jspf" %><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><a href="<%= uprof.getCommand(Constants.CMD_OPEN_WORKSPACE) %>" target="_top"><%= app.getLocalize(pageId, "continue", locale) %></a></p>
</body>
</html>
