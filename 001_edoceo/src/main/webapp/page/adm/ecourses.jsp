<%@ include file="/page/inc/page.jspf" %><%-- the settings of the current course (after its import or from the catalogue); the pedagog's
	page 262 is this page too, with these texts (page 57) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	boolean adm = uprof instanceof AdminProfile;
	Course c = ((AdvancedProfile) uprof).getCurrentCourse();
	String back = request.getAttribute("from") != null ? (String) request.getAttribute("from") : uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_LIST : Constants.CMD_PDG_COURSE_MANAGE);
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_COURSE_EDIT, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_COURSE_EDIT, "title", locale) %>: <%= h(c.getTitle()) %></h1>
<form method="post" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_UPDATE : Constants.CMD_PDG_COURSE_UPDATE) %>">
<table>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_EDIT, "name", locale) %></td><td><input name="title" value="<%= h(c.getTitle()) %>"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_EDIT, "code", locale) %></td><td><input name="code" value="<%= h(c.getCode()) %>"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_EDIT, "validfrom", locale) %></td><td><input name="validfrom" value="<%= c.getValidFrom() %>"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_EDIT, "validto", locale) %></td><td><input name="validto" value="<%= c.getValidTo() %>"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_EDIT, "credit", locale) %></td><td><input name="credit" value="<%= c.getCredit() %>"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_EDIT, "enabled", locale) %></td><td><input type="checkbox" name="enabled"<%= c.isEnabled() ? " checked" : "" %>></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_EDIT, "interaction", locale) %></td><td><select name="interaction">
<% for (int i = 0; i <= 1; i++) { %><option value="<%= i %>"<%= c.getInteraction() == i ? " selected" : "" %>><%= app.getLocalize(Constants.PAGE_ADM_COURSE_EDIT, "interaction." + i, locale) %></option><% } %>
</select></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_EDIT, "assentlevel", locale) %></td><td><select name="assentlevel">
<% for (int i = 0; i <= 2; i++) { %><option value="<%= i %>"<%= c.getAssentLevel() == i ? " selected" : "" %>><%= app.getLocalize(Constants.PAGE_ADM_COURSE_EDIT, "assentlevel." + i, locale) %></option><% } %>
</select></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_EDIT, "noticedays", locale) %></td><td><input name="noticedays" value="<%= c.getNoticeDays() %>"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_EDIT, "waitlistdays", locale) %></td><td><input name="waitlistdays" value="<%= c.getWaitingListDays() %>"></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_COURSE_EDIT, "save", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_TERMS_LIST : Constants.CMD_PDG_COURSE_TERMS_LIST) %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_EDIT, "terms", locale) %></a>
| <a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_DELETE : Constants.CMD_PDG_COURSE_DELETE) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_EDIT, "delete", locale) %></a>
| <a href="<%= back %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_EDIT, "back", locale) %></a></p>
</body>
</html>
