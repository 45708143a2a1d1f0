<%@ include file="/page/inc/page.jspf" %><%-- from a course: a mail to its tutor or pedagog (HelpHandler.showContact: contact, whom, back; the course is the cpid parameter) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	User contact = (User) request.getAttribute("contact");
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><%= app.getLocalize(pageId, "to", locale) %> <%= h(contact.getFirstName()) %> <%= h(contact.getLastName()) %> <%= h(contact.getEmail()) %></p>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_PROFILE_HELP_SEND) %>">
<input type="hidden" name="whom" value="<%= request.getAttribute("whom") %>">
<input type="hidden" name="cpid" value="<%= h(request.getParameter("cpid")) %>">
<table>
<tr><td><%= app.getLocalize(pageId, "email", locale) %></td><td><input name="UserEmail" value="<%= h(uprof.getEmail()) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "tel", locale) %></td><td><input name="UserTel" value="<%= h(uprof.getWorkTel()) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "message", locale) %></td><td><textarea name="message" rows="10" cols="60"></textarea></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "send", locale) %>">
<a href="<%= request.getAttribute("back") %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
</body>
</html>
