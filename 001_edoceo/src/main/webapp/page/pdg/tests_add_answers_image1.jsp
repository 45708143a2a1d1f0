<%@ include file="/page/inc/page.jspf" %><%!
	static String h(Object s) { String r = StringUtils.getEntityString((String) s, true); return r == null ? "" : r; }
%><%-- a new area of an image-map question of the current test, asked from /tests/otherpos:
	its title, feedback, score and points "x|y|x|y..." on the picture go to /tests/answer/image --%><%
	Test test = ((AdvancedProfile) uprof).getCurrentTest();
	String width = h(request.getAttribute("sirka"));
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= h(request.getAttribute("question")) %></h1>
<p><%= h(request.getAttribute("comment")) %></p>
<p><img src="<%= h(request.getAttribute("path")) %>"<% if (StringUtils.parseInt(width) > 0) { %> width="<%= width %>" height="<%= h(request.getAttribute("delka")) %>"<% } %> alt=""></p>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_PDG_TESTS_NEW_ANS_IMG) %>">
<input type="hidden" name="testID" value="<%= test.getID() %>"><input type="hidden" name="idx" value="<%= h(request.getAttribute("idx")) %>">
<table>
<tr><td><%= app.getLocalize(pageId, "answer", locale) %></td><td><input name="answer" size="40"></td></tr>
<tr><td><%= app.getLocalize(pageId, "feedback", locale) %></td><td><input name="feedback" size="40"></td></tr>
<tr><td><%= app.getLocalize(pageId, "points", locale) %></td><td><input name="points" size="40"></td></tr>
<tr><td><%= app.getLocalize(pageId, "right", locale) %></td><td><input type="checkbox" name="isRight"></td></tr>
<tr><td><%= app.getLocalize(pageId, "score", locale) %></td><td><input name="score" size="3" value="0"></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
</form>
</body>
</html>
