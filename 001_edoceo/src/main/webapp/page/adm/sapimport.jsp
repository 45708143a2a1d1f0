<%@ include file="/page/inc/page.jspf" %><%-- the report of the SAP import (SapHandler), the request attribute "log" --%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<pre><%= StringUtils.getEntityString((String) request.getAttribute("log"), true) %></pre>
</body>
</html>
