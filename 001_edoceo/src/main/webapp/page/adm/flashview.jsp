<%@ include file="/page/inc/page.jspf" %><%@ page import="com.ralnono.edoceo.user.ProfileImpl,com.ralnono.edoceo.utils.FileUtil" %><%--
	the media of a question, tid and idq in the URL, under the course folder of the core map:
	Flash with its plug-in page, quality and colour. The administrator's page 379 (HotMedia) and the
	pedagog's pages 372 and 373 are this page too, with these texts (page 378). --%><%
	int tid = StringUtils.parseInt(request.getParameter("tid"));
	Test test = (uprof instanceof AdminProfile) ? ((AdminProfile) uprof).getTestEdit(tid) : ((PedagogProfile) uprof).getTest(tid);
	Question q = test.getQuestion(StringUtils.parseInt(request.getParameter("idq")));
	StringBuffer url = new StringBuffer();
	FileUtil.appendPath(url, ((ProfileImpl) uprof).getCoreMap());
	FileUtil.appendPath(url, uprof.getCourse(test.getCourseID()).getBaseDir());
	FileUtil.appendPath(url, q.getMultimedia());
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_FLASH_VIEW, "title", locale) %></title></head>
<body>
<p><embed src="<%= url.toString().replace('\\', '/') %>" width="<%= q.getMultimediaSize().getX() %>" height="<%= q.getMultimediaSize().getY() %>"
<% if (q.isFlash()) { %> type="application/x-shockwave-flash" pluginspage="<%= q.getPluginspage() %>" quality="<%= q.getQuality() %>" bgcolor="<%= q.getColour() %>"<% } %>></p>
<p><a href="JavaScript:window.close();"><%= app.getLocalize(Constants.PAGE_ADM_FLASH_VIEW, "close", locale) %></a></p>
</body>
</html>
