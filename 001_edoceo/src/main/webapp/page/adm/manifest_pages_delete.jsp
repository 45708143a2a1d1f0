<%@ include file="/page/inc/page.jspf" %><%-- the choice of a page of the current course to delete; the pedagog's page 298 is this page
	too. Texts of page 198, the page types of page 187. --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	boolean adm = uprof instanceof AdminProfile;
	Course c = ((AdvancedProfile) uprof).getCurrentCourse();
	CoursePackage cp = adm ? ((AdminProfile) uprof).getPackage(c.getID()) : ((PedagogProfile) uprof).getPackage(c.getID());
	Page[] pages = cp.getPages();
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_DELETE_PAGE, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_DELETE_PAGE, "title", locale) %>: <%= h(c.getTitle()) %></h1>
<form method="post" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_MANIFEST_DELETE_PAGE : Constants.CMD_PDG_COURSE_MANIFEST_DELETE_PAGE) %>">
<input type="hidden" name="state" value="delete"><input type="hidden" name="idCourse" value="<%= c.getID() %>">
<select name="idPage">
<% for (int i = 0; i < pages.length; i++) {
	int type = pages[i].getType();
	if (type == Page.TYPE_PAGE || type == Page.TYPE_CHAPTER || type == Page.TYPE_TEST || type == Page.TYPE_AUTHWARE || type == Page.TYPE_ANY_EXTERNAL_COURSE) { %>
<option value="<%= i %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_PAGES, "type." + type, locale) %>: <%= h(pages[i].getTitle()) %></option>
<% } } %>
</select>
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_DELETE_PAGE, "delete", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_MANIFEST_PAGES : Constants.CMD_PDG_COURSE_MANIFEST_PAGES) %>?cid=<%= c.getID() %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_DELETE_PAGE, "back", locale) %></a></p>
</body>
</html>
