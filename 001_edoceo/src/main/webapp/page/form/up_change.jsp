<%@ include file="/page/inc/page.jspf" %><%-- change my data; the field names are those ChangeUserHandler.update reads --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	// label key, field name, value
	String[][] fields = {
		{ "usertitle", "title", uprof.getTitle() }, { "email", "EmailNew", uprof.getEmail() },
		{ "company", "OfficeNew", uprof.getCompany() }, { "office", "DepartmentNew", uprof.getOffice() },
		{ "worktel", "Tel1New", uprof.getWorkTel() }, { "mobile", "mobilNew", uprof.getMobileTel() },
		{ "workhours", "workhours", uprof.getWorkHours() }, { "workaddress", "adresaPrace", uprof.getWorkAddress() },
		{ "homeaddress", "adresaDomu", uprof.getHomeAddress() }, { "deptname", "deptName", uprof.getDepartementName() },
		{ "deptnumber", "deptNumber", uprof.getDepartementNumber() } };
	String[] languages = { "cs_CZ", "en_US", "sk_SK" };
	String current = uprof.getLanguage();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_PROFILE_UPDATE) %>">
<table>
<% for (int i = 0; i < fields.length; i++) { %>
<tr><td><%= app.getLocalize(pageId, fields[i][0], locale) %></td><td><input name="<%= fields[i][1] %>" value="<%= h(fields[i][2]) %>"></td></tr>
<% } %>
<tr><td><%= app.getLocalize(pageId, "language", locale) %></td><td><select name="jazyk">
<% if (!Arrays.asList(languages).contains(current)) { %><option value="<%= h(current) %>" selected><%= h(current) %></option><% } %>
<% for (int i = 0; i < languages.length; i++) { %>
<option value="<%= languages[i] %>"<%= languages[i].equals(current) ? " selected" : "" %>><%= app.getLocalize(pageId, "lang." + languages[i], locale) %></option>
<% } %>
</select></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_PROFILE_PROPERTIES) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
</body>
</html>
