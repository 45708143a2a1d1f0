<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the feedback questionnaires the learners of the current course sent --%><%
	PedagogProfile aprof = (PedagogProfile) uprof;
	Course course = aprof.getCurrentCourse();
	Feedback[] feedbacks = aprof.getFeedbacks(course);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(course.getTitle()) %></h1>
<% for (int i = 0; i < feedbacks.length; i++) {
	User u = aprof.getUser(feedbacks[i].getUserID());
	FeedbackItem[] items = feedbacks[i].getItems(); %>
<h2><%= e(u.getFirstName()) %> <%= e(u.getLastName()) %> (<%= e(u.getUserName()) %>)</h2>
<table border="1">
<% for (int j = 0; j < items.length; j++) { %>
<tr><td><%= e(items[j].getName()) %></td><td><%= items[j].getType() == FeedbackItem.TYPE_INT ? String.valueOf(items[j].intValue()) : e(items[j].strValue()) %></td></tr>
<% } %>
</table>
<p><%= e(feedbacks[i].getFeedbackText()) %></p>
<% } %>
<p><a href="<%= uprof.getCommand(Constants.CMD_PDG_ALL_STAT_COURSES) %>?cpid=<%= course.getID() %>"><%= app.getLocalize(pageId, "statistics", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CAT_DEFAULT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
