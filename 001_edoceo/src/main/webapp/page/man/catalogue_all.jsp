<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- all courses of the domain (also the lector's page 222), each with its information sheet --%><%
	com.ralnono.edoceo.domain.CourseObject[] courses = uprof.getAllCoursesInDomain();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<table border="1">
<tr><th><%= app.getLocalize(pageId, "course", locale) %></th><th><%= app.getLocalize(pageId, "code", locale) %></th>
<th><%= app.getLocalize(pageId, "validfrom", locale) %></th><th><%= app.getLocalize(pageId, "validto", locale) %></th><th></th></tr>
<% for (int i = 0; i < courses.length; i++) { %>
<tr><td><%= e(courses[i].getTitle()) %></td><td><%= e(courses[i].getCode()) %></td>
<td><%= uprof.formatDate(courses[i].getValidFrom()) %></td><td><%= uprof.formatDate(courses[i].getValidTo()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_COURSE_INFO_FRAME) %>?cpid=<%= courses[i].getID() %>" target="info"><%= app.getLocalize(pageId, "info", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
