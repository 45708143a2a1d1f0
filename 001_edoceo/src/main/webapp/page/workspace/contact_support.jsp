<%@ include file="/page/inc/page.jspf" %><%-- a mail to the department, the support or a course's tutor (HelpHandler.showContact: contact, whom, back);
	without a login (no module) a mail to the support through SupportHandler.sendMail --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	User contact = (User) request.getAttribute("contact");
	String cpid = request.getParameter("cpid");
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<% if (uprof == null) { %>
<form method="post" action="<%= SupportController.getCommand(Constants.CMD_SUPPORT_SEND_EMAIL) %>">
<input type="hidden" name="subject" value="<%= app.getLocalize(pageId, "subject", locale) %>">
<input type="hidden" name="back_url" value="<%= SecurityController.getCommand(Constants.CMD_SEC_OPEN) %>">
<table>
<tr><td><%= app.getLocalize(pageId, "name", locale) %></td><td><input name="name"></td></tr>
<tr><td><%= app.getLocalize(pageId, "email", locale) %></td><td><input name="email"></td></tr>
<tr><td><%= app.getLocalize(pageId, "tel", locale) %></td><td><input name="tel"></td></tr>
<tr><td><%= app.getLocalize(pageId, "message", locale) %></td><td><textarea name="message" rows="10" cols="60"></textarea></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "send", locale) %>">
</form>
<% } else { %>
<p><%= app.getLocalize(pageId, "to", locale) %> <%= app.getLocalize(pageId, "whom." + request.getAttribute("whom"), locale) %>
<%= contact != null ? h(contact.getFirstName()) + " " + h(contact.getLastName()) + " " + h(contact.getEmail()) : "" %></p>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_PROFILE_HELP_SEND) %>">
<input type="hidden" name="whom" value="<%= request.getAttribute("whom") %>">
<% if (cpid != null) { %><input type="hidden" name="cpid" value="<%= h(cpid) %>"><% } %>
<table>
<tr><td><%= app.getLocalize(pageId, "email", locale) %></td><td><input name="UserEmail" value="<%= h(uprof.getEmail()) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "tel", locale) %></td><td><input name="UserTel" value="<%= h(uprof.getWorkTel()) %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "message", locale) %></td><td><textarea name="message" rows="10" cols="60"></textarea></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "send", locale) %>">
<a href="<%= request.getAttribute("back") %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
<% } %>
</body>
</html>
