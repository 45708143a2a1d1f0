<%@ include file="/page/inc/page.jspf" %><%-- the info messages of the login (HTML, written by the administrator) --%><%
	InfoHtmlMessage[] messages = uprof.getInfoHtmlMessages();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<% if (messages.length == 0) { %><p><%= app.getLocalize(pageId, "none", locale) %></p><% } %>
<% for (int i = 0; i < messages.length; i++) { %>
<div class="info"><p><%= uprof.formatDate(messages[i].getDate()) %></p><%= messages[i].getMessage() %></div>
<% } %>
<p><a href="<%= uprof.getCommand(Constants.CMD_PROFILE_PROPERTIES) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
