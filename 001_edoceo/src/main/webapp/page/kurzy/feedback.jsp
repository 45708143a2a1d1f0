<%@ include file="/page/inc/page.jspf" %><%-- the feedback questionnaire of a course: four marks 1 (best) to 5 and a text, to command 131 --%><%
	Course course = (Course) request.getAttribute("learn.current.course");
	Feedback feedback = (Feedback) request.getAttribute("feedback");
	String[][] items = { { "materialy", "Q1" }, { "obsah", "Q2" }, { "testy", "Q3" }, { "tutor", "Q4" } };
	String text = StringUtils.getEntityString(feedback.getFeedbackText(), true);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= course.getTitle() %></h1>
<p><%= app.getLocalize(pageId, "scale", locale) %></p>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_FEEDBACK_SAVE) %>">
<input type="hidden" name="cpid" value="<%= course.getID() %>">
<table>
<% for (int i = 0; i < items.length; i++) {
	FeedbackItem item = feedback.getItem(items[i][1]);
	int value = item == null ? 0 : item.intValue(); %>
<tr><td><%= app.getLocalize(pageId, items[i][0], locale) %></td>
<% for (int v = 1; v <= 5; v++) { %><td><input type="radio" name="<%= items[i][0] %>" value="<%= v %>"<%= v == value ? " checked" : "" %>> <%= v %></td><% } %></tr>
<% } %>
</table>
<p><%= app.getLocalize(pageId, "podnety", locale) %><br><textarea name="podnety" rows="5" cols="60"><%= text == null ? "" : text %></textarea></p>
<input type="submit" value="<%= app.getLocalize(pageId, "send", locale) %>">
</form>
</body>
</html>
