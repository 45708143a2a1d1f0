<%@ include file="/page/inc/page.jspf" %><%-- help: contact the department or the support, about, FAQ --%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<ul>
<li><a href="<%= uprof.getCommand(120) %>"><%= app.getLocalize(pageId, "contact", locale) %></a></li>
<li><a href="<%= uprof.getCommand(121) %>"><%= app.getLocalize(pageId, "support", locale) %></a></li>
<li><a href="<%= uprof.getCommand(124) %>"><%= app.getLocalize(pageId, "faq", locale) %></a></li>
<li><a href="<%= uprof.getCommand(594) %>"><%= app.getLocalize(pageId, "about", locale) %></a></li>
</ul>
</body>
</html>
