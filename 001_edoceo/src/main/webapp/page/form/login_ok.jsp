<%@ include file="/page/inc/page.jspf" %><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><a href="<%= uprof.getCommand(1) %>" target="_top"><%= app.getLocalize(pageId, "continue", locale) %></a></p>
</body>
</html>
