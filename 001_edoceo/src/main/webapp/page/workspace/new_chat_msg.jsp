<%@ include file="/page/inc/page.jspf" %><%-- a new post of the forum: general or about one of my courses, to all or to its tutor (ChatHandler.add) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	Course[] courses = uprof.getCourses();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_LRN_CHAT_CREATE) %>">
<input type="hidden" name="comparatorgroup" value="-1">
<input type="hidden" name="general" value="yes">
<table>
<tr><td><%= app.getLocalize(pageId, "course", locale) %></td><td><select name="cpid"><option value="0"><%= app.getLocalize(pageId, "general", locale) %></option>
<% for (int i = 0; i < courses.length; i++) { %><option value="<%= courses[i].getID() %>"><%= h(courses[i].getTitle()) %></option><% } %>
</select> <label><input type="checkbox" name="fortutor" value="true"> <%= app.getLocalize(pageId, "fortutor", locale) %></label></td></tr>
<tr><td><%= app.getLocalize(pageId, "subject", locale) %></td><td><input name="subject" size="60"></td></tr>
<tr><td><%= app.getLocalize(pageId, "body", locale) %></td><td><textarea name="body" rows="10" cols="60"></textarea></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "send", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_LRN_CHAT_LIST) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
</body>
</html>
