<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the feedback questionnaires the learners of the current course sent --%><%
	LectorProfile lprof = (LectorProfile) uprof;
	Course course = lprof.getCurrentCourse();
	Feedback[] feedbacks = lprof.getFeedbacks(course);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(course.getTitle()) %></h1>
<% for (int i = 0; i < feedbacks.length; i++) {
	User u = uprof.getAnyUser(feedbacks[i].getUserID());
	FeedbackItem[] items = feedbacks[i].getItems(); %>
<h2><%= e(u.getFirstName()) %> <%= e(u.getLastName()) %> (<%= e(u.getUserName()) %>)</h2>
<table border="1">
<% for (int j = 0; j < items.length; j++) { %>
<tr><td><%= e(items[j].getName()) %></td><td><%= items[j].getType() == FeedbackItem.TYPE_INT ? String.valueOf(items[j].intValue()) : e(items[j].strValue()) %></td></tr>
<% } %>
</table>
<p><%= e(feedbacks[i].getFeedbackText()) %></p>
<% } %>
<p><a href="<%= uprof.getCommand(Constants.CMD_TUT_COURSE_TEST) %>"><%= app.getLocalize(pageId, "tests", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_TUT_COURSE_STDS) %>?cpid=<%= course.getID() %>"><%= app.getLocalize(pageId, "students", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_TUT_COURSE_LIST) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
