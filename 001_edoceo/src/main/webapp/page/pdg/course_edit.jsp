<%@ include file="/page/inc/page.jspf" %><%-- the structure of the pedagog's current course: its manifest, pages and page upload --%><%
	Course c = ((AdvancedProfile) uprof).getCurrentCourse();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= StringUtils.getEntityString(c.getTitle(), true) %></h1>
<p><a href="<%= uprof.getCommand(479) %>?cid=<%= c.getID() %>"><%= app.getLocalize(pageId, "manifest", locale) %></a>
| <a href="<%= uprof.getCommand(481) %>?cid=<%= c.getID() %>"><%= app.getLocalize(pageId, "pages", locale) %></a>
| <a href="<%= uprof.getCommand(505) %>"><%= app.getLocalize(pageId, "upload", locale) %></a>
| <a href="<%= uprof.getCommand(423) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
