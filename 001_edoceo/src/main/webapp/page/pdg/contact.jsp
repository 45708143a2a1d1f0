<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- a mail to a learner at risk (also the manager's page 96): request attribute "user", the form sent to
	/krize/send with whom "pdg" (manager "man"), the sender's e-mail address (required) and telephone --%><%
	boolean pdg = uprof instanceof PedagogProfile;
	User user = (User) request.getAttribute("user");
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_URGENT_SEND : Constants.CMD_MAN_URGENT_SEND) %>">
<input type="hidden" name="whom" value="<%= pdg ? "pdg" : "man" %>"><input type="hidden" name="uid" value="<%= user.getID() %>">
<p><%= app.getLocalize(pageId, "to", locale) %>: <%= e(user.getFirstName()) %> <%= e(user.getLastName()) %> &lt;<%= e(user.getEmail()) %>&gt;</p>
<p><%= app.getLocalize(pageId, "email", locale) %><br><input name="UserEmail" size="40" value="<%= e(uprof.getEmail()) %>"></p>
<p><%= app.getLocalize(pageId, "tel", locale) %><br><input name="UserTel" size="20" value="<%= e(uprof.getWorkTel()) %>"></p>
<p><%= app.getLocalize(pageId, "message", locale) %><br><textarea name="message" rows="10" cols="60"></textarea></p>
<p><input type="submit" value="<%= app.getLocalize(pageId, "send", locale) %>"></p>
</form>
<p><a href="<%= uprof.getCommand(pdg ? Constants.CMD_PDG_URGENT_DEFAULT : Constants.CMD_MAN_URGENT_DEFAULT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
