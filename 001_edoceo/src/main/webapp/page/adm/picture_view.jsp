<%@ include file="/page/inc/page.jspf" %><%-- the picture of a question, tid and idq in the URL.
	The pedagog's page 374 is this page too, with these texts (page 380). --%><%
	int tid = StringUtils.parseInt(request.getParameter("tid"));
	Test test = (uprof instanceof AdminProfile) ? ((AdminProfile) uprof).getTestEdit(tid) : ((PedagogProfile) uprof).getTest(tid);
	Question q = test.getQuestion(StringUtils.parseInt(request.getParameter("idq")));
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_PICTURE_VIEW, "title", locale) %></title></head>
<body>
<p><img src="<%= q.getImage() %>" alt=""></p>
<p><a href="JavaScript:window.close();"><%= app.getLocalize(Constants.PAGE_ADM_PICTURE_VIEW, "close", locale) %></a></p>
</body>
</html>
