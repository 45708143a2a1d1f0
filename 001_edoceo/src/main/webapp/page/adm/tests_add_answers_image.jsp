<%@ include file="/page/inc/page.jspf" %><%!
	static String h(String s) { s = StringUtils.getEntityString(s, true); return s == null ? "" : s; }
%><%-- the picture of a new image-map question, uploaded (multipart, windows-1250) to
	/tests/newQuestion/image with the question's fields and its first area's score; request
	attributes tid (the test) and pathMap (the core map the picture will be under) --%><%
	String[] hidden = { "question", "comment", "type" };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= h(request.getParameter("question")) %></h1>
<form method="post" enctype="multipart/form-data" accept-charset="windows-1250" action="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_NEW_ANS_IMG_APPLET) %>">
<input type="hidden" name="testID" value="<%= h((String) request.getAttribute("tid")) %>">
<% for (int i = 0; i < hidden.length; i++) { %><input type="hidden" name="<%= hidden[i] %>" value="<%= h(request.getParameter(hidden[i])) %>"><% } %>
<table>
<tr><td><%= app.getLocalize(pageId, "picture", locale) %></td><td><input type="file" name="picture"></td></tr>
<tr><td><%= app.getLocalize(pageId, "right", locale) %></td><td><input type="checkbox" name="isRight"></td></tr>
<tr><td><%= app.getLocalize(pageId, "score", locale) %></td><td><input name="score" size="3" value="0"></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "upload", locale) %>">
</form>
</body>
</html>
