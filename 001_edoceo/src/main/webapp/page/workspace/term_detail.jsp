<%@ include file="/page/inc/page.jspf" %><%-- the student's term of a course (CourseHandler.userTermDetail: course, term) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	Course course = (Course) request.getAttribute("course");
	Term term = (Term) request.getAttribute("term");
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= h(course.getTitle()) %></h1>
<% if (term == null) { %>
<p><%= app.getLocalize(pageId, "none", locale) %></p>
<% } else { %>
<table>
<tr><td><%= app.getLocalize(pageId, "time", locale) %></td><td><%= StringUtils.formatDateTime(term.getStartTime()) %> - <%= StringUtils.formatDateTime(term.getEndTime()) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "place", locale) %></td><td><%= h(term.getPlace()) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "address", locale) %></td><td><%= h(term.getAddress()) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "lector", locale) %></td><td><%= h(term.getLector()) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "capacity", locale) %></td><td><%= term.getCapacity() %></td></tr>
</table>
<% } %>
</body>
</html>
