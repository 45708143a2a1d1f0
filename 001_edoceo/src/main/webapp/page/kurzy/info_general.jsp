<%@ include file="/page/inc/page.jspf" %><%-- the general information of a course, from its manifest (CourseHandler.courseInfo) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	com.ralnono.edoceo.course.XMLManifest manifest = (com.ralnono.edoceo.course.XMLManifest) request.getAttribute("manifest");
	String[][] rows = { { "catalogue", manifest.getCatalogueTitle() }, { "description", manifest.getDescription() },
		{ "language", manifest.getLanguage() }, { "author", manifest.getAutorFN() }, { "owner", manifest.getOwner() },
		{ "version", manifest.getVersion() }, { "created", manifest.getDateCreated() }, { "pages", manifest.getNumberOfPages() },
		{ "time", manifest.getTypicalLearningTime() }, { "purpose", manifest.getPurposeDescription() } };
	String[] keywords = manifest.getKeywords();
	String[] materials = manifest.getMaterials();
%><html>
<head><title><%= h(manifest.getTitle()) %></title></head>
<body>
<h1><%= h(manifest.getTitle()) %></h1>
<table>
<% for (int i = 0; i < rows.length; i++) { %>
<tr><td><%= app.getLocalize(pageId, rows[i][0], locale) %></td><td><%= h(rows[i][1]) %></td></tr>
<% } %>
<tr><td><%= app.getLocalize(pageId, "keywords", locale) %></td><td><% for (int i = 0; i < keywords.length; i++) { %><%= h(keywords[i]) %> <% } %></td></tr>
<tr><td><%= app.getLocalize(pageId, "materials", locale) %></td><td><% for (int i = 0; i < materials.length; i++) { %><%= h(materials[i]) %><br><% } %></td></tr>
</table>
</body>
</html>
