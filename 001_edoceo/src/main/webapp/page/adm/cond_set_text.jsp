<%@ include file="/page/inc/page.jspf" %><%-- the name and text of a condition (pid); after a name already used the handler sends them back --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	int pid = StringUtils.parseInt(request.getParameter("pid"));
	Condition c = ((AdminProfile) uprof).getCondition(pid);
	String name = request.getParameter("cond_name") != null ? request.getParameter("cond_name") : c.getName();
	String text = request.getParameter("cond_text") != null ? request.getParameter("cond_text") : c.getFeedBack();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_COND_SET_TEXT_UPDATE) %>">
<input type="hidden" name="pid" value="<%= pid %>">
<table>
<tr><td><%= app.getLocalize(pageId, "name", locale) %></td><td><input name="cond_name" value="<%= h(name) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "text", locale) %></td><td><textarea name="cond_text"><%= h(text) %></textarea></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_CONDITIONS_DETAIL) %>?pid=<%= pid %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
