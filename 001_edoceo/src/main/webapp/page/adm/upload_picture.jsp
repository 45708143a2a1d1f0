<%@ include file="/page/inc/page.jspf" %><%--
	the picture and the media of a question: request attributes tid, idq and the allowed
	formats; the uploads (multipart, windows-1250) carry idq and the course folder (adresar) to
	/import/picture and /import/hotmedia, which store the file under its resources/images. The
	pedagog's page 320 is this page too, with these texts (page 319). --%><%!
	static String h(Object s) { String r = StringUtils.getEntityString((String) s, true); return r == null ? "" : r; }
%><%
	boolean adm = uprof instanceof AdminProfile;
	int tid = StringUtils.parseInt((String) request.getAttribute("tid"));
	String idq = (String) request.getAttribute("idq");
	Test test = adm ? ((AdminProfile) uprof).getTestEdit(tid) : ((PedagogProfile) uprof).getTest(tid);
	Question q = test.getQuestion(StringUtils.parseInt(idq));
	String ids = "?tid=" + tid + "&amp;idq=" + h(idq);
	String folder = h(uprof.getCourse(test.getCourseID()).getBaseDir());
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_TESTS_PICTURES, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_TESTS_PICTURES, "title", locale) %>: <%= h(q.getTitle()) %></h1>
<h2><%= app.getLocalize(Constants.PAGE_ADM_TESTS_PICTURES, "picture", locale) %></h2>
<% if (q.hasImage()) { %>
<p><%= h(q.getImage()) %> <a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_VIEW_PICTURE : Constants.CMD_PDG_VIEW_PICTURE) + ids %>" target="_blank"><%= app.getLocalize(Constants.PAGE_ADM_TESTS_PICTURES, "view", locale) %></a>
<a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_DELETE_IMG : Constants.CMD_PDG_DELETE_IMG) + ids %>"><%= app.getLocalize(Constants.PAGE_ADM_TESTS_PICTURES, "delete", locale) %></a></p>
<% } %>
<form method="post" enctype="multipart/form-data" accept-charset="windows-1250" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_IMPORT_PICTURE : Constants.CMD_PDG_IMPORT_PICTURE) %>">
<input type="hidden" name="idq" value="<%= h(idq) %>"><input type="hidden" name="adresar" value="<%= folder %>">
<input type="file" name="picture"> (<%= h(request.getAttribute("format_picture")) %>)
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_TESTS_PICTURES, "upload", locale) %>">
</form>
<h2><%= app.getLocalize(Constants.PAGE_ADM_TESTS_PICTURES, "media", locale) %></h2>
<% if (q.hasMultimedia()) { %>
<p><%= h(q.getMultimedia()) %> (<%= q.getMultimediaSize().getX() %> x <%= q.getMultimediaSize().getY() %>)
<a href="<%= uprof.getCommand(q.isHotMedia() ? (adm ? Constants.CMD_ADM_VIEW_MVR : Constants.CMD_PDG_VIEW_MVR) : (adm ? Constants.CMD_ADM_VIEW_FLASH : Constants.CMD_PDG_VIEW_FLASH)) + ids %>" target="_blank"><%= app.getLocalize(Constants.PAGE_ADM_TESTS_PICTURES, "view", locale) %></a>
<a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_DELETE_MED : Constants.CMD_PDG_DELETE_MED) + ids %>"><%= app.getLocalize(Constants.PAGE_ADM_TESTS_PICTURES, "delete", locale) %></a></p>
<% } %>
<form method="post" enctype="multipart/form-data" accept-charset="windows-1250" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_IMPORT_HOTMEDIA : Constants.CMD_PDG_IMPORT_HOTMEDIA) %>">
<input type="hidden" name="idq" value="<%= h(idq) %>"><input type="hidden" name="adresar" value="<%= folder %>">
<table>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_TESTS_PICTURES, "file", locale) %></td><td><input type="file" name="media"> (<%= h(request.getAttribute("format_media")) %>)</td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_TESTS_PICTURES, "size", locale) %></td><td><input name="width" size="4" value="<%= q.getMultimediaSize().getX() %>"> x <input name="high" size="4" value="<%= q.getMultimediaSize().getY() %>"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_TESTS_PICTURES, "flash", locale) %></td><td><input name="pluginspage" size="40" value="<%= h(q.getPluginspage()) %>">
<input name="quality" size="6" value="<%= h(q.getQuality()) %>"> <input name="colour" size="8" value="<%= h(q.getColour()) %>"></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_TESTS_PICTURES, "upload", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_TESTS_EDIT : Constants.CMD_PDG_TESTS_EDIT) %>?tid=<%= tid %>"><%= app.getLocalize(Constants.PAGE_ADM_TESTS_PICTURES, "back", locale) %></a></p>
</body>
</html>
