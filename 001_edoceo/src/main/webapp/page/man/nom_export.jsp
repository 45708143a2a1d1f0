<%@ include file="/page/inc/page.jspf" %><%-- the written export of nominations (page 359) or waiting lists (page 377): the CSV file
	and its zip under the domain's temporary folder, their sizes and the export's log; the links to export a period --%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><a href="<%= request.getAttribute("file") %>"><%= app.getLocalize(pageId, "csv", locale) %></a>
(<%= request.getAttribute("fileLength") %> B) |
<a href="<%= request.getAttribute("zipFile") %>"><%= app.getLocalize(pageId, "zip", locale) %></a>
(<%= request.getAttribute("zipLength") %> B)</p>
<pre><%= StringUtils.getEntityString((String) request.getAttribute("log"), true) %></pre>
<p><a href="<%= uprof.getCommand(Constants.CMD_MAN_EXPORT_NOMINATIONS_DATE) %>"><%= app.getLocalize(pageId, "period", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_MAN_EXPORT_NOMINATIONS_WAITINGLIST_DATE) %>"><%= app.getLocalize(pageId, "waitinglist", locale) %></a></p>
</body>
</html>
