<%@ include file="/page/inc/page.jspf" %><%-- registering for a term (CourseHandler.termRegistrationSelectManager: termid, nomid, cpid, canSelectManager) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	Term term = uprof.getTerm(StringUtils.parseInt((String) request.getAttribute("termid")));
	Nomination nom = uprof.getNomination(StringUtils.parseInt((String) request.getAttribute("nomid")));
	User[] managers = "true".equals(request.getAttribute("canSelectManager")) ? uprof.getManagerUserGroupRoles() : new User[0];
	int current = (nom.getManager1() != null) ? nom.getManager1().getID() : 0;
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %> <%= h(term.getCourse().getTitle()) %></h1>
<p><%= StringUtils.formatDateTime(term.getStartTime()) %> - <%= StringUtils.formatDateTime(term.getEndTime()) %>, <%= h(term.getPlace()) %> <%= h(term.getAddress()) %></p>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_NOMINATION_TERM_REGISTRATION) %>">
<input type="hidden" name="termid" value="<%= term.getID() %>">
<input type="hidden" name="nomid" value="<%= nom.getID() %>">
<% if (managers.length > 0) { %>
<%= app.getLocalize(pageId, "manager1", locale) %> <select name="manager1">
<% for (int i = 0; i < managers.length; i++) { %>
<option value="<%= managers[i].getID() %>"<%= managers[i].getID() == current ? " selected" : "" %>><%= h(managers[i].getFirstName()) %> <%= h(managers[i].getLastName()) %></option>
<% } %>
</select>
<% } %>
<input type="submit" value="<%= app.getLocalize(pageId, "register", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_NOMINATION_TERM_SELECT) %>?nomid=<%= nom.getID() %>&amp;cpid=<%= h((String) request.getAttribute("cpid")) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
</body>
</html>
