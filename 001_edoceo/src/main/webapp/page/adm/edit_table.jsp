<%@ include file="/page/inc/page.jspf" %><%-- the database tools: the tests and the enrolments --%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<ul>
<li><a href="<%= uprof.getCommand(281) %>"><%= app.getLocalize(pageId, "tests", locale) %></a></li>
<li><a href="<%= uprof.getCommand(304) %>"><%= app.getLocalize(pageId, "enrollments", locale) %></a></li>
</ul>
</body>
</html>
