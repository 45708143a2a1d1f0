<%@ include file="/page/inc/page.jspf" %><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><%= app.getLocalize(pageId, "text", locale) %></p>
<p><a href="<%= SecurityController.getCommand(152) %>" target="_top"><%= app.getLocalize(pageId, "login", locale) %></a> |
<a href="<%= SecurityController.getCommand(314) %>"><%= app.getLocalize(pageId, "contact", locale) %></a></p>
</body>
</html>
