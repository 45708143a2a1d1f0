<%@ include file="/page/inc/page.jspf" %><%-- the kind of a new condition, or of a level (level, pid) of an existing one --%><%!
	static String v(HttpServletRequest r, String n) { return r.getAttribute(n) != null ? (String) r.getAttribute(n) : r.getParameter(n); }
%><%
	int[] offers = { Condition.TYPE_TEST, Condition.TYPE_CONDITION, Condition.TYPE_COURSE, Condition.TYPE_TIME };
	String pid = v(request, "pid");
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %><% if (pid != null) { %> (<%= app.getLocalize(pageId, "level", locale) %> <%= StringUtils.parseInt(v(request, "level")) %>)<% } %></h1>
<form action="<%= uprof.getCommand(Constants.CMD_ADM_COND_NEW_OBJECT) %>">
<% if (pid != null) { %><input type="hidden" name="pid" value="<%= StringUtils.parseInt(pid) %>"><input type="hidden" name="level" value="<%= StringUtils.parseInt(v(request, "level")) %>"><% } %>
<% for (int i = 0; i < offers.length; i++) { %>
<input type="radio" name="offer" value="<%= offers[i] %>"<%= i == 0 ? " checked" : "" %>> <%= app.getLocalize(pageId, "offer." + offers[i], locale) %><br>
<% } %>
<input type="submit" value="<%= app.getLocalize(pageId, "next", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_COND_DEFAULT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
