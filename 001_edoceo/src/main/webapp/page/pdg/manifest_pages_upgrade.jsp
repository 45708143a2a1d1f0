<%@ include file="/page/inc/page.jspf" %><%-- the pages of the pedagog's current course, each to replace by an upload --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	Course c = ((AdvancedProfile) uprof).getCurrentCourse();
	CoursePackage cp = ((PedagogProfile) uprof).getPackage(c.getID());
	Page[] pages = cp.getPages();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= h(c.getTitle()) %></h1>
<table>
<% for (int i = 0; i < pages.length; i++) {
	String url = pages[i].getUrl() == null ? "" : pages[i].getUrl();
	if (!url.startsWith(cp.getBaseDir() + "/"))
		continue;
	url = url.substring(cp.getBaseDir().length() + 1); %>
<tr><td><%= h(pages[i].getTitle()) %></td><td><%= h(url) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_PDG_COURSE_MANIFEST_UPGRADE_NEWPAGE) %>?cid=<%= c.getID() %>&amp;url=<%= java.net.URLEncoder.encode(url, "UTF-8") %>"><%= app.getLocalize(pageId, "upload", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_PDG_COURSE_MANIFEST_PAGES) %>?cid=<%= c.getID() %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
