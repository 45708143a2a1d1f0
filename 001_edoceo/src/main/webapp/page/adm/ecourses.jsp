<%@ include file="/page/inc/page.jspf" %><%-- the settings of the current course (after its import or from the catalogue); the pedagog's
	page 262 is this page too, with these texts (page 57) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	boolean adm = uprof instanceof AdminProfile;
	Course c = ((AdvancedProfile) uprof).getCurrentCourse();
	String back = request.getAttribute("from") != null ? (String) request.getAttribute("from") : uprof.getCommand(adm ? 63 : 423);
%><html>
<head><title><%= app.getLocalize(57, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(57, "title", locale) %>: <%= h(c.getTitle()) %></h1>
<form method="post" action="<%= uprof.getCommand(adm ? 65 : 422) %>">
<table>
<tr><td><%= app.getLocalize(57, "name", locale) %></td><td><input name="title" value="<%= h(c.getTitle()) %>"></td></tr>
<tr><td><%= app.getLocalize(57, "code", locale) %></td><td><input name="code" value="<%= h(c.getCode()) %>"></td></tr>
<tr><td><%= app.getLocalize(57, "validfrom", locale) %></td><td><input name="validfrom" value="<%= c.getValidFrom() %>"></td></tr>
<tr><td><%= app.getLocalize(57, "validto", locale) %></td><td><input name="validto" value="<%= c.getValidTo() %>"></td></tr>
<tr><td><%= app.getLocalize(57, "credit", locale) %></td><td><input name="credit" value="<%= c.getCredit() %>"></td></tr>
<tr><td><%= app.getLocalize(57, "enabled", locale) %></td><td><input type="checkbox" name="enabled"<%= c.isEnabled() ? " checked" : "" %>></td></tr>
<tr><td><%= app.getLocalize(57, "interaction", locale) %></td><td><select name="interaction">
<% for (int i = 0; i <= 1; i++) { %><option value="<%= i %>"<%= c.getInteraction() == i ? " selected" : "" %>><%= app.getLocalize(57, "interaction." + i, locale) %></option><% } %>
</select></td></tr>
<tr><td><%= app.getLocalize(57, "assentlevel", locale) %></td><td><select name="assentlevel">
<% for (int i = 0; i <= 2; i++) { %><option value="<%= i %>"<%= c.getAssentLevel() == i ? " selected" : "" %>><%= app.getLocalize(57, "assentlevel." + i, locale) %></option><% } %>
</select></td></tr>
<tr><td><%= app.getLocalize(57, "noticedays", locale) %></td><td><input name="noticedays" value="<%= c.getNoticeDays() %>"></td></tr>
<tr><td><%= app.getLocalize(57, "waitlistdays", locale) %></td><td><input name="waitlistdays" value="<%= c.getWaitingListDays() %>"></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(57, "save", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(adm ? 551 : 609) %>"><%= app.getLocalize(57, "terms", locale) %></a>
| <a href="<%= uprof.getCommand(adm ? 68 : 425) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(57, "delete", locale) %></a>
| <a href="<%= back %>"><%= app.getLocalize(57, "back", locale) %></a></p>
</body>
</html>
