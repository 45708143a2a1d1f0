<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- a learner's study of one course (also the manager's page 68): the current user and course (a
	package), his pages and test attempts --%><%
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	boolean pdg = uprof instanceof PedagogProfile;
	int testCmd = pdg ? Constants.CMD_PDG_USER_TEST : Constants.CMD_MAN_USER_TEST, tocCmd = pdg ? Constants.CMD_PDG_USER_COURSE_TREE : Constants.CMD_MAN_USER_CURSE_TREE, recordCmd = pdg ? Constants.CMD_PDG_ALL_STAT_PERSON : Constants.CMD_MAN_ALL_STAT_PERSON;
	User user = aprof.getCurrentUser();
	CoursePackage cp = (CoursePackage) aprof.getCurrentCourse();
	Test[] tests = cp.getEnrollmentID() > 0 ? cp.getTests() : new Test[0];
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= e(aprof.getCourse(cp.getID()).getTitle()) %></h1>
<h2><%= e(user.getFirstName()) %> <%= e(user.getLastName()) %> (<%= e(user.getUserName()) %>)</h2>
<table>
<tr><td><%= app.getLocalize(pageId, "status", locale) %></td><td><%= app.getLocalize(pageId, "status." + cp.getStatus(), locale) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "start", locale) %></td><td><%= cp.getStartLearn() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "end", locale) %></td><td><%= cp.getEndLearn() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "lastvisit", locale) %></td><td><%= uprof.formatDate(cp.getLastVisitDate()) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "pages", locale) %></td><td id="pages"><%= cp.getCountVisitPages() %> / <%= cp.getCountPages() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "studytime", locale) %></td><td><%= StringUtils.formatTime(cp.getCoursePackageStatistics().getTotalStudyTime()) %></td></tr>
</table>
<h2><%= app.getLocalize(pageId, "tests", locale) %></h2>
<table border="1">
<% for (int i = 0; i < tests.length; i++) {
	int tid = tests[i].getID();
	Test[] attempts = pdg ? ((PedagogProfile) uprof).getTestResults(user, tid) : ((ManagerProfile) uprof).getTestResults(user, tid); %>
<tr><td><%= e(tests[i].getTitle()) %></td><td>
<% for (int a = 0; a < attempts.length; a++) { %>
<a href="<%= uprof.getCommand(testCmd) %>?uid=<%= user.getID() %>&amp;tid=<%= tid %>&amp;at=<%= attempts[a].getAttempt() %>"><%= app.getLocalize(pageId, "attempt", locale) %> <%= attempts[a].getAttempt() %>: <%= attempts[a].getScore() %> / <%= attempts[a].getMaxScore() %></a><br>
<% } %></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(tocCmd) %>"><%= app.getLocalize(pageId, "toc", locale) %></a>
<a href="<%= uprof.getCommand(recordCmd) %>?uid=<%= user.getID() %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
