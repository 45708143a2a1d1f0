<%@ include file="/page/inc/page.jspf" %><%@ page import="com.ralnono.edoceo.domain.UserGroupObject" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- user import, the result: the request's lists of users and groups --%><%
	String[] lists = { "imported_users", "updated_users", "deleted_users", "error_users" };
	Map errors = (Map) request.getAttribute("errorMessageByUser");
	Vector groups = (Vector) request.getAttribute("imported_groups");
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<% for (int l = 0; l < lists.length; l++) {
	Vector users = (Vector) request.getAttribute(lists[l]); %>
<h2><%= app.getLocalize(pageId, lists[l], locale) %> (<%= users.size() %>)</h2>
<ul><% for (int i = 0; i < users.size(); i++) {
	User u = (User) users.get(i); %>
<li><%= e(u.getUserName()) %> <%= e(u.getFirstName()) %> <%= e(u.getLastName()) %> <%= errors.get(u) == null ? "" : errors.get(u) %></li>
<% } %></ul>
<% } %>
<h2><%= app.getLocalize(pageId, "imported_groups", locale) %> (<%= groups.size() %>)</h2>
<ul><% for (int i = 0; i < groups.size(); i++) { %><li><%= e(((UserGroupObject) groups.get(i)).getName()) %></li><% } %></ul>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_USER_LIST) %>"><%= app.getLocalize(pageId, "users", locale) %></a></p>
</body>
</html>
