<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- user import, step 2: the file; /user/import/details reads the parts line by line, so
	"groupName" comes before the file part "filename" --%><%
	String group = (String) request.getAttribute("groupName");
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><%= app.getLocalize(pageId, "group", locale) %> <%= group.length() == 0 ? app.getLocalize(pageId, "bycolumn", locale) : e(group) %></p>
<p><%= app.getLocalize(pageId, "format", locale) %></p>
<form method="post" enctype="multipart/form-data" action="<%= uprof.getCommand(Constants.CMD_ADM_USER_IMPORT_DEFAULTS) %>">
<input type="hidden" name="groupName" value="<%= e(group) %>">
<input type="file" name="filename">
<input type="submit" value="<%= app.getLocalize(pageId, "next", locale) %>">
</form>
</body>
</html>
