<%@ include file="/page/inc/page.jspf" %><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><%= app.getLocalize(pageId, "text", locale) %></p>
<p><a href="<%= SecurityController.getCommand(Constants.CMD_SEC_OPEN) %>" target="_top"><%= app.getLocalize(pageId, "login", locale) %></a></p>
</body>
</html>
