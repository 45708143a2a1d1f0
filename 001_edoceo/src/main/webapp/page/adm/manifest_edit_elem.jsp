<%@ include file="/page/inc/page.jspf" %><%-- the elements of the lists of the current course's manifest, to edit; the pedagog's page
	395 is this page too (he has no materials). Texts of page 201, the list names of page 176. --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	boolean adm = uprof instanceof AdminProfile;
	Course c = ((AdvancedProfile) uprof).getCurrentCourse();
	CoursePackage cp = adm ? ((AdminProfile) uprof).getPackage(c.getID()) : ((PedagogProfile) uprof).getPackage(c.getID());
	String[] lists = { "keywords", "sources", "plugins", "copyrightDesc", "sourceDesc", "materials" };
	String[][] elements = { cp.getKeywords(), cp.getSourceTypes(), cp.getPlugins(), cp.getCopyrightDescription(),
		cp.getSourceDescription(), cp.getMaterialsText() };
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_EDIT_ELEM, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_EDIT_ELEM, "title", locale) %>: <%= h(c.getTitle()) %></h1>
<form method="post" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_MANIFEST_EDIT_ELEM : Constants.CMD_PDG_COURSE_MANIFEST_EDIT_ELEM) %>">
<input type="hidden" name="state" value="edit">
<table>
<% for (int l = 0; l < (adm ? lists.length : lists.length - 1); l++) {
	for (int i = 0; elements[l] != null && i < elements[l].length; i++) { %>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST, lists[l], locale) %></td><td><input name="<%= lists[l] + i %>" value="<%= h(elements[l][i]) %>"></td></tr>
<% } } %>
</table>
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_EDIT_ELEM, "save", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_MANIFEST : Constants.CMD_PDG_COURSE_MANIFEST) %>?cid=<%= c.getID() %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_EDIT_ELEM, "back", locale) %></a></p>
</body>
</html>
