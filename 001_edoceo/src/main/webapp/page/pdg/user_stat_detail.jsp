<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- a learner's study record: the current user, his statistics and courses; "back" is the command of the list he came from --%><%
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	User user = aprof.getCurrentUser();
	String back = (String) request.getAttribute("back");
	int backCmd = StringUtils.parseInt(back, Constants.CMD_PDG_USERS_LIST);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<% if (user != null && user.isValid()) {
	UserStatistics st = user.getStatistics(aprof, true);
	Course[] courses = aprof.getCourses(user); %>
<h2><%= e(user.getFirstName()) %> <%= e(user.getLastName()) %> (<%= e(user.getUserName()) %>)</h2>
<table>
<tr><td><%= app.getLocalize(pageId, "studytime", locale) %></td><td><%= StringUtils.formatTime(st.getTotalStudyTime()) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "testtime", locale) %></td><td><%= StringUtils.formatTime(st.getTotalTestTime()) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "tests", locale) %></td><td id="tests"><%= st.getTestCount() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "questions", locale) %></td><td><%= st.getRightQuestionsCount() %> / <%= st.getQuestionsCount() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "score", locale) %></td><td id="score"><%= st.getScorePercent() %> %</td></tr>
</table>
<table border="1">
<tr><th><%= app.getLocalize(pageId, "course", locale) %></th><th><%= app.getLocalize(pageId, "status", locale) %></th><th><%= app.getLocalize(pageId, "start", locale) %></th><th></th></tr>
<% for (int i = 0; i < courses.length; i++) { Course c = courses[i]; %>
<tr><td><%= e(c.getTitle()) %></td><td><%= app.getLocalize(pageId, "status." + c.getStatus(), locale) %></td><td><%= c.getStartLearn() %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_PDG_USER_MESSAGE) %>?uid=<%= user.getID() %>&amp;cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "detail", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_PDG_ALL_STAT_COURSES) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(pageId, "statistics", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_PDG_STAT_PERSON_ABS) %>"><%= app.getLocalize(pageId, "absolved", locale) %></a></p>
<% } %>
<p><a href="<%= uprof.getCommand(backCmd) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
