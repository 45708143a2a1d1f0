<%@ include file="/page/inc/page.jspf" %><%-- choosing the file to import FAQs from (AdminFAQHandler.importFaqs reads the part "filename") --%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><%= app.getLocalize(pageId, "format", locale) %></p>
<form method="post" enctype="multipart/form-data" action="<%= uprof.getCommand(Constants.CMD_ADM_FAQ_IMPORT_IMPORT) %>">
<input type="file" name="filename">
<input type="submit" value="<%= app.getLocalize(pageId, "import", locale) %>">
</form>
</body>
</html>
