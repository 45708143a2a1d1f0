<%@ include file="/page/inc/page.jspf" %><%-- the manifest (description) of the current course: its fields, and the elements of its lists
	to delete. The pedagog's page 294 is this page too, with these texts (page 176); his lists have no materials. --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	boolean adm = uprof instanceof AdminProfile;
	Course c = ((AdvancedProfile) uprof).getCurrentCourse();
	CoursePackage cp = adm ? ((AdminProfile) uprof).getPackage(c.getID()) : ((PedagogProfile) uprof).getPackage(c.getID());
	String[] names = { "title", "ident", "catalog", "catNum", "lang", "desc", "numPages", "dateCreat", "lastModif", "ver",
		"autorFN", "autorN", "eAutorFN", "eAutorN", "owner", "sound", "video", "loc", "copyR", "purpDesc", "epilog", "typLearnTime" };
	String[] values = { cp.getTitle(), cp.getIdent(), cp.getCatalogue(), cp.getCatalogueNumber(), cp.getLanguage(),
		cp.getDescription(), cp.getNumberOfPages(), cp.getDateCreated(), cp.getDateLastModified(), cp.getVersion(),
		cp.getAutorFN(), cp.getAutorN(), cp.getEAutorFN(), cp.getEAutorN(), cp.getOwner(), cp.getSound(), cp.getVideo(),
		cp.getLocation(), cp.getCopyrightAndOtherRestrictions(), cp.getPurposeDescription(), cp.getEpilog(), cp.getTypicalLearningTime() };
	String[] lists = { "keywords", "sources", "plugins", "copyrightDesc", "sourceDesc", "materials" };
	String[][] elements = { cp.getKeywords(), cp.getSourceTypes(), cp.getPlugins(), cp.getCopyrightDescription(),
		cp.getSourceDescription(), cp.getMaterialsText() };
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST, "heading", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST, "heading", locale) %>: <%= h(c.getTitle()) %></h1>
<form method="post" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_MANIFEST_UPDATE : Constants.CMD_PDG_COURSE_MANIFEST_UPDATE) %>">
<table>
<% for (int i = 0; i < names.length; i++) { %>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST, names[i], locale) %></td><td><input name="<%= names[i] %>" value="<%= h(values[i]) %>"></td></tr>
<% } %>
</table>
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST, "save", locale) %>">
</form>
<h2><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST, "lists", locale) %></h2>
<form method="post" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_MANIFEST_DEL_ELEM : Constants.CMD_PDG_COURSE_MANIFEST_DEL_ELEM) %>">
<table>
<% for (int l = 0; l < (adm ? lists.length : lists.length - 1); l++) {
	for (int i = 0; elements[l] != null && i < elements[l].length; i++) { %>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST, lists[l], locale) %></td><td><%= h(elements[l][i]) %></td>
<td><input type="checkbox" name="<%= lists[l] %>check<%= i %>"></td></tr>
<% } } %>
</table>
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST, "delete", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_MANIFEST_ADD_ELEM : Constants.CMD_PDG_COURSE_MANIFEST_ADD_ELEM) %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST, "add", locale) %></a>
| <a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_MANIFEST_EDIT_ELEM : Constants.CMD_PDG_COURSE_MANIFEST_EDIT_ELEM) %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST, "edit", locale) %></a>
| <a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_MANIFEST_PAGES : Constants.CMD_PDG_COURSE_MANIFEST_PAGES) %>?cid=<%= c.getID() %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST, "pages", locale) %></a>
| <a href="<%= adm ? uprof.getCommand(Constants.CMD_ADM_COURSE_DEFAULT) : uprof.getCommand(Constants.CMD_PDG_COURSE_XML_EDIT) + "?cpid=" + c.getID() %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST, "back", locale) %></a></p>
</body>
</html>
