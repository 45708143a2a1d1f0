<%@ include file="/page/inc/page.jspf" %><%--
	a mail to the content administrator (request attribute contact) about a question of a test:
	tid and idq come back to /tests/mail/send, which mails it to him as a support mail (whom=support).
	The pedagog's page 322 is this page too, with these texts (page 321). --%><%!
	static String h(String s) { s = StringUtils.getEntityString(s, true); return s == null ? "" : s; }
%><%
	User contact = (User) request.getAttribute("contact");
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_MAIL_DBTOOL, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_MAIL_DBTOOL, "title", locale) %></h1>
<p><%= app.getLocalize(Constants.PAGE_ADM_MAIL_DBTOOL, "to", locale) %>: <%= h(contact.getFirstName()) %> <%= h(contact.getLastName()) %> (<%= h(contact.getEmail()) %>)</p>
<form method="post" action="<%= uprof.getCommand(uprof instanceof AdminProfile ? Constants.CMD_ADM_TESTS_MAIL_SEND : Constants.CMD_PDG_TESTS_MAIL_SEND) %>">
<input type="hidden" name="whom" value="support">
<input type="hidden" name="tid" value="<%= h((String) request.getAttribute("tid")) %>"><input type="hidden" name="idq" value="<%= h((String) request.getAttribute("idq")) %>">
<table>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_MAIL_DBTOOL, "email", locale) %></td><td><input name="UserEmail" value="<%= h(uprof.getEmail()) %>"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_MAIL_DBTOOL, "tel", locale) %></td><td><input name="UserTel"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_MAIL_DBTOOL, "message", locale) %></td><td><textarea name="message" rows="8" cols="60"></textarea></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_MAIL_DBTOOL, "send", locale) %>">
</form>
</body>
</html>
