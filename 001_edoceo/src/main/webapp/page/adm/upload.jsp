<%@ include file="/page/inc/page.jspf" %><%-- the import of a course package (the authoring tool's zip) by the administrator; the
	pedagog's page 261 is this page too, with these texts (page 45). The fields are sent as windows-1250, as UploadFile reads them. --%><%
	boolean adm = uprof instanceof AdminProfile;
	String[] dirs = (String[]) request.getAttribute("import_dirs");
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_CHOOSE_ZIP, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_CHOOSE_ZIP, "title", locale) %></h1>
<form method="post" enctype="multipart/form-data" accept-charset="windows-1250" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_LOAD : Constants.CMD_PDG_COURSE_LOAD) %>">
<table>
<tr><td><%= app.getLocalize(Constants.PAGE_CHOOSE_ZIP, "file", locale) %></td><td><input type="file" name="soubor"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_CHOOSE_ZIP, "folder", locale) %></td><td><input name="adresar"></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_CHOOSE_ZIP, "import", locale) %>">
</form>
<% if (dirs != null && dirs.length > 0) { %>
<p><%= app.getLocalize(Constants.PAGE_CHOOSE_ZIP, "folders", locale) %>
<% for (int i = 0; i < dirs.length; i++) { %><br><%= StringUtils.getEntityString(dirs[i], true) %><% } %></p>
<% } %>
</body>
</html>
