<%@ include file="/page/inc/page.jspf" %><%-- the settings of the current course package --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	Course c = ((AdvancedProfile) uprof).getCurrentCourse();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= h(c.getTitle()) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_CPACK_UPDATE) %>">
<table>
<tr><td><%= app.getLocalize(pageId, "name", locale) %></td><td><input name="title" value="<%= h(c.getTitle()) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "code", locale) %></td><td><input name="code" value="<%= h(c.getCode()) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "validfrom", locale) %></td><td><input name="validfrom" value="<%= c.getValidFrom() %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "validto", locale) %></td><td><input name="validto" value="<%= c.getValidTo() %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "credit", locale) %></td><td><input name="credit" value="<%= c.getCredit() %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "enabled", locale) %></td><td><input type="checkbox" name="enabled"<%= c.isEnabled() ? " checked" : "" %>></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_COURSE_DEFAULT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
