<%@ include file="/page/inc/page.jspf" %><%-- the database tools: the tests and the enrolments --%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<ul>
<li><a href="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_LIST) %>"><%= app.getLocalize(pageId, "tests", locale) %></a></li>
<li><a href="<%= uprof.getCommand(Constants.CMD_ADM_ENROLLMENTS_LIST) %>"><%= app.getLocalize(pageId, "enrollments", locale) %></a></li>
</ul>
</body>
</html>
