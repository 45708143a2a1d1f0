<%@ include file="/page/inc/page.jspf" %><%-- popup: the contact data of a person (parameter uid), shown to a logged-in user --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	User person = (uprof != null) ? uprof.getAnyUser(StringUtils.parseInt(request.getParameter("uid"))) : null;
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<% if (person == null || person.getID() <= 0) { %>
<p><%= app.getLocalize(pageId, "unknown", locale) %></p>
<% } else { %>
<h1><%= h(person.getTitle()) %> <%= h(person.getFirstName()) %> <%= h(person.getLastName()) %></h1>
<table>
<tr><td><%= app.getLocalize(pageId, "email", locale) %></td><td><%= h(person.getEmail()) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "worktel", locale) %></td><td><%= h(person.getWorkTel()) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "mobile", locale) %></td><td><%= h(person.getMobileTel()) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "company", locale) %></td><td><%= h(person.getCompany()) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "office", locale) %></td><td><%= h(person.getOffice()) %></td></tr>
</table>
<% } %>
<p><a href="JavaScript:window.close();"><%= app.getLocalize(pageId, "close", locale) %></a></p>
</body>
</html>
