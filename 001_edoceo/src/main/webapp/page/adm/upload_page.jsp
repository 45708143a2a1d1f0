<%@ include file="/page/inc/page.jspf" %><%-- the upload of a zip with pages into the folder of the current course: the page's address and
	the upload's settings go to the session, where the upload (/course/import/page) reads them. The pedagog's page 313 is this
	page too, with these texts (page 314). --%><%
	boolean adm = uprof instanceof AdminProfile;
	String[] kept = { "url", "extension", "type", "existCheck" };
	for (int i = 0; i < kept.length; i++)
		session.setAttribute(kept[i], request.getAttribute(kept[i]));
	String url = (String) request.getAttribute("url");
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_PAGES_ADDPAGE, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_PAGES_ADDPAGE, "title", locale) %></h1>
<% if (url != null) { %><p><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_PAGES_ADDPAGE, "page", locale) %> <%= StringUtils.getEntityString(url, true) %></p><% } %>
<form method="post" enctype="multipart/form-data" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_PAGE_LOAD : Constants.CMD_PDG_COURSE_PAGE_LOAD) %>">
<input type="file" name="soubor"> <input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_PAGES_ADDPAGE, "upload", locale) %>">
</form>
</body>
</html>
