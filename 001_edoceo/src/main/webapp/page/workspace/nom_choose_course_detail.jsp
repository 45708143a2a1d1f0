<%@ include file="/page/inc/page.jspf" %><%-- apply for a course (parameter cpid): its terms and the choice of the line manager and the HR manager
	who decide the nomination (CourseHandler.newNomination) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	int cpid = StringUtils.parseInt(request.getParameter("cpid"));
	com.ralnono.edoceo.domain.CourseObject course = uprof.getCourseInDomain(cpid);
	Term[] terms = uprof.getTerms(course);
	User[] managers = uprof.getManagerUserGroupRoles();
	User[] hrManagers = uprof.getHRManagerRoles(course);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %> <%= h(course.getTitle()) %></h1>
<p><%= app.getLocalize(pageId, "capacity", locale) %> <%= uprof.getCourseFreeCapacity(course) %> / <%= uprof.getCourseTotalCapacity(course) %></p>
<table>
<tr><th><%= app.getLocalize(pageId, "term", locale) %></th><th><%= app.getLocalize(pageId, "place", locale) %></th><th><%= app.getLocalize(pageId, "free", locale) %></th></tr>
<% for (int i = 0; i < terms.length; i++) { %>
<tr><td><%= StringUtils.formatDateTime(terms[i].getStartTime()) %> - <%= StringUtils.formatDateTime(terms[i].getEndTime()) %></td>
<td><%= h(terms[i].getPlace()) %> <%= h(terms[i].getAddress()) %></td><td><%= uprof.getFreeCapacity(terms[i]) %> / <%= terms[i].getCapacity() %></td></tr>
<% } %>
</table>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_NOMINATION_ADD) %>">
<input type="hidden" name="cpid" value="<%= cpid %>">
<table>
<tr><td><%= app.getLocalize(pageId, "manager1", locale) %></td><td><select name="manager1">
<% for (int i = 0; i < managers.length; i++) { %>
<option value="<%= managers[i].getID() %>"<%= managers[i].getID() == uprof.getLastManagerID() ? " selected" : "" %>><%= h(managers[i].getFirstName()) %> <%= h(managers[i].getLastName()) %></option>
<% } %>
</select></td></tr>
<tr><td><%= app.getLocalize(pageId, "manager2", locale) %></td><td><select name="manager2">
<% for (int i = 0; i < hrManagers.length; i++) { %>
<option value="<%= hrManagers[i].getID() %>"><%= h(hrManagers[i].getFirstName()) %> <%= h(hrManagers[i].getLastName()) %></option>
<% } %>
</select></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "apply", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_CATALOG) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
</body>
</html>
