<%@ include file="/page/inc/page.jspf" %><%-- the import of a course package (the authoring tool's zip) by the administrator; the
	pedagog's page 261 is this page too, with these texts (page 45). The fields are sent as windows-1250, as UploadFile reads them. --%><%
	boolean adm = uprof instanceof AdminProfile;
	String[] dirs = (String[]) request.getAttribute("import_dirs");
%><html>
<head><title><%= app.getLocalize(45, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(45, "title", locale) %></h1>
<form method="post" enctype="multipart/form-data" accept-charset="windows-1250" action="<%= uprof.getCommand(adm ? 67 : 421) %>">
<table>
<tr><td><%= app.getLocalize(45, "file", locale) %></td><td><input type="file" name="soubor"></td></tr>
<tr><td><%= app.getLocalize(45, "folder", locale) %></td><td><input name="adresar"></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(45, "import", locale) %>">
</form>
<% if (dirs != null && dirs.length > 0) { %>
<p><%= app.getLocalize(45, "folders", locale) %>
<% for (int i = 0; i < dirs.length; i++) { %><br><%= StringUtils.getEntityString(dirs[i], true) %><% } %></p>
<% } %>
</body>
</html>
