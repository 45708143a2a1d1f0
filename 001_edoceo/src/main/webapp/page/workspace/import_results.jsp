<%@ include file="/page/inc/page.jspf" %><%-- import of the results of the offline player: its user, password and results file (ResultsImportHandler.selectCourse) --%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><%= app.getLocalize(pageId, "text", locale) %></p>
<form method="post" enctype="multipart/form-data" action="<%= uprof.getCommand(Constants.CMD_COURSE_RESULTS_SELECT) %>">
<table>
<tr><td><%= app.getLocalize(pageId, "username", locale) %></td><td><input name="username"></td></tr>
<tr><td><%= app.getLocalize(pageId, "password", locale) %></td><td><input type="password" name="password"></td></tr>
<tr><td><%= app.getLocalize(pageId, "file", locale) %></td><td><input type="file" name="filename"></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "next", locale) %>">
</form>
</body>
</html>
