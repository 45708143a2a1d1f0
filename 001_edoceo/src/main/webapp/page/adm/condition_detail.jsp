<%@ include file="/page/inc/page.jspf" %><%-- a condition of the library (pid) with its levels: each level's type and value, to edit or delete --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	int pid = StringUtils.parseInt(request.getParameter("pid"));
	Condition c = ((AdminProfile) uprof).getCondition(pid);
	ConditionItem[] items = c.getItems();
	String level = uprof.getCommand(Constants.CMD_ADM_COND_NEW) + "?pid=" + pid + "&amp;level=";
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= h(c.getName()) %></h1>
<p><%= h(c.getFeedBack()) %></p>
<table>
<% for (int i = 0; i < items.length; i++) { %>
<tr><td><%= i + 1 %>.</td><td><%= app.getLocalize(pageId, "type." + items[i].getType(), locale) %></td><td><%= h(items[i].getValue()) %></td>
<td><a href="<%= level + (i + 1) %>"><%= app.getLocalize(pageId, "edit", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_COND_DELETE_LEVEL) %>?pid=<%= pid %>&amp;level=<%= i + 1 %>"><%= app.getLocalize(pageId, "delete", locale) %></a></td></tr>
<% } %>
</table>
<p><% if (items.length < 5) { %><a href="<%= level + (items.length + 1) %>"><%= app.getLocalize(pageId, "add", locale) %></a> | <% } %>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_COND_SET_TEXT) %>?pid=<%= pid %>"><%= app.getLocalize(pageId, "settext", locale) %></a>
| <a href="<%= uprof.getCommand(Constants.CMD_ADM_COND_DEFAULT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
