<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the statistics of the current course and its learners (also the manager's page 86) --%><%
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	Course course = aprof.getCurrentCourse();
	CourseStatistics st = course.getCourseStatistics(aprof, true);
	User[] users = aprof.getUsers(course);
	int cpid = course.getID();
	boolean pdg = uprof instanceof PedagogProfile;
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(course.getTitle()) %></h1>
<table>
<tr><td><%= app.getLocalize(pageId, "enrolled", locale) %></td><td id="enrolled"><%= st.getEnrolledUserCount() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "active", locale) %></td><td id="active"><%= st.getActiveUserCount() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "finished", locale) %></td><td id="absolved"><%= st.getAbsolvedUserCount() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "score", locale) %></td><td id="score"><%= st.getAverageScorePercent() %> %</td></tr>
<tr><td><%= app.getLocalize(pageId, "rightavg", locale) %></td><td><%= st.getAverageRightQuestionPercent() %> % (<%= st.getQuestionCount() %>)</td></tr>
<tr><td><%= app.getLocalize(pageId, "studytime", locale) %></td><td><%= StringUtils.formatTime(st.getStudyTime()) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "first", locale) %></td><td><%= st.getFirstOpenDate() > 0 ? uprof.formatDate(st.getFirstOpenDate()) : "" %></td></tr>
<tr><td><%= app.getLocalize(pageId, "last", locale) %></td><td><%= st.getLastOpenDate() > 0 ? uprof.formatDate(st.getLastOpenDate()) : "" %></td></tr>
</table>
<% if (pdg) { %><p><a href="<%= uprof.getCommand(Constants.CMD_PDG_COURSE_TEST) %>"><%= app.getLocalize(pageId, "tests", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_PDG_COURSE_QUEST) %>"><%= app.getLocalize(pageId, "analysis", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_PDG_COURSE_FEEDBACK) %>?cpid=<%= cpid %>"><%= app.getLocalize(pageId, "feedback", locale) %></a></p><% } %>
<table border="1">
<tr><th><%= app.getLocalize(pageId, "user", locale) %></th><th><%= app.getLocalize(pageId, "status", locale) %></th><th></th></tr>
<% for (int i = 0; i < users.length; i++) { User u = users[i]; %>
<tr><td><%= e(u.getFirstName()) %> <%= e(u.getLastName()) %> (<%= e(u.getUserName()) %>)</td>
<td><%= app.getLocalize(pageId, "status." + u.getCourse(cpid).getStatus(), locale) %></td>
<td><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_USER_MESSAGE : Constants.CMD_MAN_USER_MESSAGE) %>?uid=<%= u.getID() %>&amp;cpid=<%= cpid %>"><%= app.getLocalize(pageId, "detail", locale) %></a>
<a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_ALL_STAT_PERSON : Constants.CMD_MAN_ALL_STAT_PERSON) %>?uid=<%= u.getID() %>&amp;back=414"><%= app.getLocalize(pageId, "record", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_CAT_DEFAULT : Constants.CMD_MAN_CAT_DEFAULT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
