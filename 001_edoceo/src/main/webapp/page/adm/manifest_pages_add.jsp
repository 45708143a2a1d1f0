<%@ include file="/page/inc/page.jspf" %><%-- a new page, chapter or test of the current course, placed before a top-level item or at the
	end; the pedagog's page 297 is this page too. Texts of page 197, the page types of page 187. --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	boolean adm = uprof instanceof AdminProfile;
	Course c = ((AdvancedProfile) uprof).getCurrentCourse();
	CoursePackage cp = adm ? ((AdminProfile) uprof).getPackage(c.getID()) : ((PedagogProfile) uprof).getPackage(c.getID());
	int[] types = { Page.TYPE_PAGE, Page.TYPE_CHAPTER, Page.TYPE_TEST };
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_NEW_PAGES, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_NEW_PAGES, "title", locale) %>: <%= h(c.getTitle()) %></h1>
<form method="post" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_MANIFEST_NEW_PAGES : Constants.CMD_PDG_COURSE_MANIFEST_NEW_PAGES) %>">
<input type="hidden" name="state" value="add">
<table>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_NEW_PAGES, "type", locale) %></td><td><select name="type">
<% for (int i = 0; i < types.length; i++) { %><option value="<%= types[i] %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_PAGES, "type." + types[i], locale) %></option><% } %>
</select></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_NEW_PAGES, "page", locale) %></td><td><input name="page"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_NEW_PAGES, "url", locale) %></td><td><input name="url"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_NEW_PAGES, "test", locale) %></td><td><input name="test"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_NEW_PAGES, "position", locale) %></td><td><select name="vlozit_za">
<% int n = 0;
	for (Page p = cp.getContent().getChild(); p != null; p = p.getNext(), n++) { %><option value="<%= n %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_NEW_PAGES, "before", locale) %> <%= h(p.getTitle()) %></option><% } %>
<option value="<%= n %>" selected><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_NEW_PAGES, "end", locale) %></option>
</select></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_NEW_PAGES, "add", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_MANIFEST_PAGES : Constants.CMD_PDG_COURSE_MANIFEST_PAGES) %>?cid=<%= c.getID() %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_NEW_PAGES, "back", locale) %></a></p>
</body>
</html>
