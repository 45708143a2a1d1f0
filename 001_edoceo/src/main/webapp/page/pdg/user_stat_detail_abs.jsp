<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the courses the current user has absolved (also the manager's page 223) --%><%
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	User user = aprof.getCurrentUser();
	Course[] courses = aprof.getCourses(user);
	boolean pdg = uprof instanceof PedagogProfile;
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<h2><%= e(user.getFirstName()) %> <%= e(user.getLastName()) %> (<%= e(user.getUserName()) %>)</h2>
<table border="1">
<tr><th><%= app.getLocalize(pageId, "course", locale) %></th><th><%= app.getLocalize(pageId, "start", locale) %></th><th><%= app.getLocalize(pageId, "end", locale) %></th><th></th></tr>
<% for (int i = 0; i < courses.length; i++) { Course c = courses[i]; if (!c.isAbsolved()) continue; %>
<tr><td><%= e(c.getTitle()) %></td><td><%= c.getStartLearn() %></td><td><%= c.getEndLearn() %></td>
<td><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_USER_MESSAGE : Constants.CMD_MAN_USER_MESSAGE) %>?uid=<%= user.getID() %>&amp;cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "detail", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_ALL_STAT_PERSON : Constants.CMD_MAN_ALL_STAT_PERSON) %>?uid=<%= user.getID() %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
