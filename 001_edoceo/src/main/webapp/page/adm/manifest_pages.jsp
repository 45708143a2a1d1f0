<%@ include file="/page/inc/page.jspf" %><%-- the pages of the current course: titles and addresses (relative to the course folder, as
	the manifest holds them), a page's upload; the pedagog's page 296 is this page too, with these texts (page 187). --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	boolean adm = uprof instanceof AdminProfile;
	Course c = ((AdvancedProfile) uprof).getCurrentCourse();
	CoursePackage cp = adm ? ((AdminProfile) uprof).getPackage(c.getID()) : ((PedagogProfile) uprof).getPackage(c.getID());
	Page[] pages = cp.getPages();
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_PAGES, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_PAGES, "title", locale) %>: <%= h(c.getTitle()) %></h1>
<form method="post" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_MANIFEST_UPDATE_PAGES : Constants.CMD_PDG_COURSE_MANIFEST_UPDATE_PAGES) %>">
<table>
<% for (int i = 0; i < pages.length; i++) {
	int type = pages[i].getType();
	if (type != Page.TYPE_PAGE && type != Page.TYPE_CHAPTER && type != Page.TYPE_TEST && type != Page.TYPE_AUTHWARE && type != Page.TYPE_ANY_EXTERNAL_COURSE)
		continue;
	String url = pages[i].getUrl() == null ? "" : pages[i].getUrl();
	if (url.startsWith(cp.getBaseDir() + "/"))
		url = url.substring(cp.getBaseDir().length() + 1); %>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_PAGES, "type." + type, locale) %><input type="hidden" name="ident<%= i %>" value="<%= h(pages[i].getIdent()) %>"></td>
<td><input name="page<%= i %>" value="<%= h(pages[i].getTitle()) %>"></td>
<td><% if (type != Page.TYPE_TEST) { %><input name="url<%= i %>" value="<%= h(url) %>">
<% if (adm) { %><a href="<%= uprof.getCommand(Constants.CMD_ADM_COURSE_MANIFEST_UPGRADE_NEWPAGE) %>?cid=<%= c.getID() %>&amp;existCheck=true&amp;url=<%= java.net.URLEncoder.encode(url, "UTF-8") %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_PAGES, "upload", locale) %></a><% } } %></td></tr>
<% } %>
</table>
<% if (adm) { %>
<p><input type="checkbox" name="certificate" value="true"<%= cp.isCertificate() ? " checked" : "" %>> <%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_PAGES, "certificate", locale) %>
<input name="certificateType" value="<%= cp.getCertificateType() %>"></p>
<% } %>
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_PAGES, "save", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_MANIFEST_NEW_PAGES : Constants.CMD_PDG_COURSE_MANIFEST_NEW_PAGES) %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_PAGES, "add", locale) %></a>
| <a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_MANIFEST_DELETE_PAGE : Constants.CMD_PDG_COURSE_MANIFEST_DELETE_PAGE) %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_PAGES, "delete", locale) %></a>
<% if (!adm) { %>| <a href="<%= uprof.getCommand(Constants.CMD_PDG_COURSE_MANIFEST_PAGES_UPGRADE) %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_PAGES, "upload", locale) %></a><% } %>
| <a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_MANIFEST : Constants.CMD_PDG_COURSE_MANIFEST) %>?cid=<%= c.getID() %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_PAGES, "manifest", locale) %></a></p>
</body>
</html>
