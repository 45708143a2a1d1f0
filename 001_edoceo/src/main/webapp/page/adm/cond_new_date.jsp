<%@ include file="/page/inc/page.jspf" %><%-- the date and time of a new condition, or of a level (level, pid) of an existing one; after a
	wrong date the handler sends the fields back --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	int pid = StringUtils.parseInt(request.getParameter("pid"));
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(pid > 0 ? Constants.CMD_ADM_COND_EDIT_LEVEL : Constants.CMD_ADM_COND_NEW_TEXT) %>">
<input type="hidden" name="offer" value="6">
<% if (pid > 0) { %><input type="hidden" name="pid" value="<%= pid %>"><input type="hidden" name="level" value="<%= StringUtils.parseInt(request.getParameter("level")) %>"><% } %>
<table>
<tr><td><%= app.getLocalize(pageId, "date", locale) %></td><td><input name="cond_date" value="<%= h(request.getParameter("cond_date")) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "time", locale) %></td><td><input name="cond_time" value="<%= h(request.getParameter("cond_time")) %>"></td></tr>
</table>
<% if (pid > 0) { %><input type="checkbox" name="nextLevel" value="true"> <%= app.getLocalize(pageId, "nextLevel", locale) %><br><% } %>
<input type="submit" value="<%= app.getLocalize(pageId, "next", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_COND_DEFAULT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
