<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- assent to a nomination as line manager: request attribute nomination; a course with assent level 2
	goes on to the HR manager chosen here (/nomination/assent/add) --%><%
	Nomination n = (Nomination) request.getAttribute("nomination");
	User user = n.getUser();
	com.ralnono.edoceo.domain.CourseObject course = uprof.getCourseInDomain(n.getCourseID());
	User[] hr = course.getAssentLevel() == Course.ASSENT_LEVEL2 ? uprof.getHRManagerRoles(course) : new User[0];
	int[] priorities = { Nomination.PRIORITY_HIGH, Nomination.PRIORITY_NORMAL, Nomination.PRIORITY_LOW };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(course.getTitle()) %></h1>
<p><%= e(user.getFirstName()) %> <%= e(user.getLastName()) %> (<%= e(user.getUserName()) %>), <%= StringUtils.formatDateTime(n.getCreateNomination()) %></p>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_MAN_ASSENT_USER_ADD) %>">
<input type="hidden" name="nomid" value="<%= n.getID() %>">
<table>
<tr><td><%= app.getLocalize(pageId, "priority", locale) %></td><td><select name="assentpriority">
<% for (int i = 0; i < priorities.length; i++) { %><option value="<%= priorities[i] %>"<%= priorities[i] == n.getPriotity() ? " selected" : "" %>><%= app.getLocalize(pageId, "priority." + priorities[i], locale) %></option><% } %>
</select></td></tr>
<% if (hr.length > 0) { %>
<tr><td><%= app.getLocalize(pageId, "manager2", locale) %></td><td><select name="manager2">
<% for (int i = 0; i < hr.length; i++) { %><option value="<%= hr[i].getID() %>"<%= hr[i].getID() == n.getManager2().getID() ? " selected" : "" %>><%= e(hr[i].getFirstName()) %> <%= e(hr[i].getLastName()) %></option><% } %>
</select></td></tr>
<% } %>
<tr><td><%= app.getLocalize(pageId, "reason", locale) %></td><td><textarea name="assentreason" rows="3" cols="40"></textarea></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "assent", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_MAN_USER_NOMINATIONS) %>?usrid=<%= user.getID() %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
</body>
</html>
