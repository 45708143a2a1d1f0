<%@ include file="/page/inc/page.jspf" %><%-- the structure of the pedagog's current course: its manifest, pages and page upload --%><%
	Course c = ((AdvancedProfile) uprof).getCurrentCourse();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= StringUtils.getEntityString(c.getTitle(), true) %></h1>
<p><a href="<%= uprof.getCommand(Constants.CMD_PDG_COURSE_MANIFEST) %>?cid=<%= c.getID() %>"><%= app.getLocalize(pageId, "manifest", locale) %></a>
| <a href="<%= uprof.getCommand(Constants.CMD_PDG_COURSE_MANIFEST_PAGES) %>?cid=<%= c.getID() %>"><%= app.getLocalize(pageId, "pages", locale) %></a>
| <a href="<%= uprof.getCommand(Constants.CMD_PDG_COURSE_MANIFEST_PAGES_UPGRADE) %>"><%= app.getLocalize(pageId, "upload", locale) %></a>
| <a href="<%= uprof.getCommand(Constants.CMD_PDG_COURSE_MANAGE) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
