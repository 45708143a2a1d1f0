<%@ include file="/page/inc/page.jspf" %><%!
	static String h(Object s) { String r = StringUtils.getEntityString((String) s, true); return r == null ? "" : r; }
%><%-- an area of an image-map question on its picture: the points "x,y;" and their count go
	with the question's fields to /tests/otherpos_MAP, which makes the question (or, with state
	pridavani, adds the area to question idxx) --%><%
	String[] hidden = { "question", "comment", "typ", "test", "state" };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= h(request.getAttribute("question")) %></h1>
<p><img src="<%= h(request.getAttribute("path")) %>" width="<%= request.getAttribute("sirka") %>" height="<%= request.getAttribute("delka") %>" alt=""></p>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_NEW_OTHER_POS_MAP) %>">
<% for (int i = 0; i < hidden.length; i++) { %><input type="hidden" name="<%= hidden[i] %>" value="<%= h(request.getAttribute(hidden[i])) %>"><% } %>
<input type="hidden" name="idxx" value="<%= h(request.getAttribute("idx")) %>">
<table>
<tr><td><%= app.getLocalize(pageId, "points", locale) %></td><td><input name="souradnice" size="60"></td></tr>
<tr><td><%= app.getLocalize(pageId, "count", locale) %></td><td><input name="pocet" size="3"></td></tr>
<tr><td><%= app.getLocalize(pageId, "right", locale) %></td><td><input type="checkbox" name="isRight"<%= h(request.getAttribute("isRight")).length() > 0 ? " checked" : "" %>></td></tr>
<tr><td><%= app.getLocalize(pageId, "score", locale) %></td><td><input name="score" size="3" value="<%= h(request.getAttribute("score")) %>"></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
</form>
</body>
</html>
