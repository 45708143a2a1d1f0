<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- a learner's study of an external (CMI) course (also the manager's page 188): the current user and course,
	its CMI record --%><%
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	User user = aprof.getCurrentUser();
	CoursePackage cp = (CoursePackage) aprof.getCurrentCourse();
	CMICore core = cp.getCMICore();
	boolean pdg = uprof instanceof PedagogProfile;
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= e(aprof.getCourse(cp.getID()).getTitle()) %></h1>
<h2><%= e(user.getFirstName()) %> <%= e(user.getLastName()) %> (<%= e(user.getUserName()) %>)</h2>
<% if (core == null) { %>
<p><%= app.getLocalize(pageId, "none", locale) %></p>
<% } else { %>
<table>
<tr><td><%= app.getLocalize(pageId, "status", locale) %></td><td id="status"><%= core.getStatus().toLocalString(locale) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "attempts", locale) %></td><td><%= core.getAttemptNumber() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "score", locale) %></td><td><%= core.getLastScore() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "time", locale) %></td><td><%= e(core.getTotalTime()) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "location", locale) %></td><td><%= e(core.getLastLessonLocation()) %></td></tr>
</table>
<p><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_CMI_OTHER : Constants.CMD_MAN_CMI_OTHER) %>"><%= app.getLocalize(pageId, "other", locale) %></a>
<a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_CMI_COMMENT_DETAIL : Constants.CMD_MAN_CMI_COMMENT_DETAIL) %>"><%= app.getLocalize(pageId, "comment", locale) %></a></p>
<% } %>
<p><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_ALL_STAT_PERSON : Constants.CMD_MAN_ALL_STAT_PERSON) %>?uid=<%= user.getID() %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
