<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the comments of the CMI record of the current user in the current course (also the manager's
	page 191) --%><%
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	CoursePackage cp = (CoursePackage) aprof.getCurrentCourse();
	CMICore core = cp.getCMICore();
	CMIAttempt[] attempts = core.getAttempts();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= e(aprof.getCourse(cp.getID()).getTitle()) %></h1>
<h2><%= app.getLocalize(pageId, "lector", locale) %></h2>
<p><%= e(core.getLectorComments()) %></p>
<h2><%= app.getLocalize(pageId, "student", locale) %></h2>
<table border="1">
<% for (int i = 0; i < attempts.length; i++) { %>
<tr><td><%= attempts[i].getAttemptNumber() %></td><td><%= e(attempts[i].getStudentComments()) %></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(uprof instanceof PedagogProfile ? Constants.CMD_PDG_USER_MESSAGE : Constants.CMD_MAN_USER_MESSAGE) %>?uid=<%= aprof.getCurrentUser().getID() %>&amp;cpid=<%= cp.getID() %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
