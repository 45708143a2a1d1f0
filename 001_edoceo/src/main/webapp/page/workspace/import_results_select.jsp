<%@ include file="/page/inc/page.jspf" %><%-- the courses of the results file (ResultsImportHandler.selectCourse: courses); the one to import --%><%
	String[] courses = (String[]) request.getAttribute("courses");
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_COURSE_RESULTS_IMPORT) %>">
<% for (int i = 0; i < courses.length; i++) { String c = StringUtils.getEntityString(courses[i], true); %>
<label><input type="radio" name="course" value="<%= c %>"<%= i == 0 ? " checked" : "" %>> <%= c %></label><br>
<% } %>
<input type="submit" value="<%= app.getLocalize(pageId, "import", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_LIST) %>"><%= app.getLocalize(pageId, "cancel", locale) %></a>
</form>
</body>
</html>
