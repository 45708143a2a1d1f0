<%@ include file="/page/inc/page.jspf" %><%-- the end of the university data import (VSEHandler): the result of the last step --%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<% if (request.getAttribute("inserted") != null) { %>
<p><%= app.getLocalize(pageId, "inserted", locale) %>: <%= request.getAttribute("inserted") %>,
<%= app.getLocalize(pageId, "updated", locale) %>: <%= request.getAttribute("updated") %></p>
<% } %>
<p><%= app.getLocalize(pageId, "done", locale) %> <a href="<%= uprof.getCommand(Constants.CMD_ADM_VSE_IMPORT) %>"><%= app.getLocalize(pageId, "again", locale) %></a></p>
</body>
</html>
