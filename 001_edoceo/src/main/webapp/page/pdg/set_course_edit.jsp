<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the profile's current course assignment, to change its dates and terms (the pedagog) --%><%
	PedagogProfile pp = (PedagogProfile) uprof;
	CourseAssign a = pp.getCurrentAssign();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(pp.getCourse(a.getCourseID()).getTitle()) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_UPDATE_COURSE) %>">
<table>
<tr><td><%= app.getLocalize(pageId, "validfrom", locale) %></td><td><input name="validfrom" value="<%= e(a.getValidFrom()) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "validto", locale) %></td><td><input name="validto" value="<%= e(a.getValidTo()) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "mandatory", locale) %></td><td><input type="checkbox" name="mandatory" value="true"<%= a.mandatory() ? " checked" : "" %>></td></tr>
<tr><td><%= app.getLocalize(pageId, "enabled", locale) %></td><td><input type="checkbox" name="enabled" value="true"<%= a.enabled() ? " checked" : "" %>></td></tr>
<tr><td><%= app.getLocalize(pageId, "nomination", locale) %></td><td><input type="checkbox" name="nomination" value="true"<%= a.isMustNominate() ? " checked" : "" %>></td></tr>
<tr><td><%= app.getLocalize(pageId, "credit", locale) %></td><td><input name="credit" value="<%= a.getCredit() %>"></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE_COURSES) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
</body>
</html>
