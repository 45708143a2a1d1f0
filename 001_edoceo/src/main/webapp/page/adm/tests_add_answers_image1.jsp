<%@ include file="/page/inc/page.jspf" %><%!
	static String h(Object s) { String r = StringUtils.getEntityString((String) s, true); return r == null ? "" : r; }
%><%-- a new area of an existing image-map question, asked from /tests/otherpos: its score goes
	to /tests/answer/image with sec, which shows the picture to mark the area on --%><%
	Test test = ((AdvancedProfile) uprof).getCurrentTest();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= h(request.getAttribute("question")) %></h1>
<p><%= h(request.getAttribute("comment")) %></p>
<p><img src="<%= h(request.getAttribute("path")) %>" alt=""></p>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_NEW_ANS_IMG) %>">
<input type="hidden" name="sec" value="1"><input type="hidden" name="state" value="pridavani">
<input type="hidden" name="testID" value="<%= test.getID() %>"><input type="hidden" name="idx" value="<%= h(request.getAttribute("idx")) %>">
<%= app.getLocalize(pageId, "right", locale) %> <input type="checkbox" name="isRight">
<%= app.getLocalize(pageId, "score", locale) %> <input name="score" size="3" value="0">
<input type="submit" value="<%= app.getLocalize(pageId, "next", locale) %>">
</form>
</body>
</html>
