<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the test attempts of the current user in the current course, his study record there --%><%
	LectorProfile lprof = (LectorProfile) uprof;
	User user = lprof.getCurrentUser();
	Course course = lprof.getCurrentCourse();
	Test[] tests = lprof.getTestResults(user, course);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= e(course.getTitle()) %></h1>
<h2><%= e(user.getFirstName()) %> <%= e(user.getLastName()) %> (<%= e(user.getUserName()) %>)</h2>
<table border="1">
<tr><th><%= app.getLocalize(pageId, "test", locale) %></th><th><%= app.getLocalize(pageId, "attempt", locale) %></th>
<th><%= app.getLocalize(pageId, "date", locale) %></th><th><%= app.getLocalize(pageId, "score", locale) %></th><th></th></tr>
<% for (int i = 0; i < tests.length; i++) { %>
<tr><td><%= e(tests[i].getTitle()) %></td><td><%= tests[i].getAttempt() %></td><td><%= e(tests[i].getDate()) %></td>
<td><%= tests[i].getScore() %> / <%= tests[i].getMaxScore() %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_TUT_USER_TEST_DETAIL) %>?tid=<%= tests[i].getID() %>&amp;a=<%= tests[i].getAttempt() %>"><%= app.getLocalize(pageId, "detail", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_TUT_USER_COURSE_LIST) %>?uid=<%= user.getID() %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
