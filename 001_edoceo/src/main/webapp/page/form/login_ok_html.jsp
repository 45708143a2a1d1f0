<%@ include file="/page/inc/page.jspf" %><%
	InfoHtmlMessage[] messages = uprof.getInfoHtmlMessages();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<% for (int i = 0; i < messages.length; i++) { %>
<div class="info"><p><%= uprof.formatDate(messages[i].getDate()) %></p><%= messages[i].getMessage() %></div>
<% } %>
<p><a href="<%= uprof.getCommand(Constants.CMD_OPEN_WORKSPACE) %>" target="_top"><%= app.getLocalize(pageId, "continue", locale) %></a></p>
</body>
</html>
