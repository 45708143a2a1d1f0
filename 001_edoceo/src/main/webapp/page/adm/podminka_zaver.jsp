<%@ include file="/page/inc/page.jspf" %><%-- the end condition of the current course package: the present one, and the kind of a new one --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	AdminProfile prof = (AdminProfile) uprof;
	Course c = prof.getCurrentCourse();
	int endId = StringUtils.parseInt(prof.getPackage(c.getID()).getConditionEnd());
	Condition end = prof.getCondition(endId);
	ConditionItem[] items = end.getItems();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= h(c.getTitle()) %></h1>
<% if (end.getID() > 0) { %>
<p><%= h(end.getName()) %>: <% for (int i = 0; i < items.length; i++) { %><%= h(items[i].getValue()) %> <% } %>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_COURSE_COND_END_DEL) %>?id_course=<%= c.getID() %>"><%= app.getLocalize(pageId, "delete", locale) %></a></p>
<% } %>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_COND_END) %>">
<input type="hidden" name="state" value="typZaverPodminky"><input type="hidden" name="id_course" value="<%= c.getID() %>">
<input type="hidden" name="id_condition" value="<%= end.getID() %>">
<% for (int t = 1; t <= 5; t++) { %><input type="radio" name="type" value="<%= t %>"<%= t == 1 ? " checked" : "" %>> <%= app.getLocalize(pageId, "type." + t, locale) %><br><% } %>
<table>
<tr><td><%= app.getLocalize(pageId, "name", locale) %></td><td><input name="name" value="<%= h(end.getName()) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "feedback", locale) %></td><td><input name="feedback" value="<%= h(end.getFeedBack()) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "description", locale) %></td><td><input name="description" value="<%= h(end.getDescription()) %>"></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "next", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_COURSE_DEFAULT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
