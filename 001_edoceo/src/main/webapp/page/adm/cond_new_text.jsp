<%@ include file="/page/inc/page.jspf" %><%-- the name and text of a new condition whose first level was chosen before (offer, select or
	date and time) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	String[] kept = { "offer", "select", "cond_date", "cond_time" };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_COND_ADD) %>">
<% for (int i = 0; i < kept.length; i++)
	if (request.getParameter(kept[i]) != null) { %><input type="hidden" name="<%= kept[i] %>" value="<%= h(request.getParameter(kept[i])) %>"><% } %>
<table>
<tr><td><%= app.getLocalize(pageId, "name", locale) %></td><td><input name="cond_name" value="<%= h(request.getParameter("cond_name_reply")) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "text", locale) %></td><td><textarea name="cond_text"><%= h(request.getParameter("cond_text_reply")) %></textarea></td></tr>
</table>
<input type="checkbox" name="nextLevel" value="true"> <%= app.getLocalize(pageId, "nextLevel", locale) %><br>
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_COND_DEFAULT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
