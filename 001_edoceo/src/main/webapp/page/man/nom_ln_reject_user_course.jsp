<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- reject a nomination as line manager, with a reason mailed to the learner: request attribute nomination --%><%
	Nomination n = (Nomination) request.getAttribute("nomination");
	User user = n.getUser();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(n.getCourse().getTitle()) %></h1>
<p><%= e(user.getFirstName()) %> <%= e(user.getLastName()) %> (<%= e(user.getUserName()) %>), <%= StringUtils.formatDateTime(n.getCreateNomination()) %></p>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_MAN_REJECT_USER_ADD) %>">
<input type="hidden" name="nomid" value="<%= n.getID() %>">
<%= app.getLocalize(pageId, "reason", locale) %><br><textarea name="rejectreason" rows="3" cols="40"></textarea><br>
<input type="submit" value="<%= app.getLocalize(pageId, "reject", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_MAN_USER_NOMINATIONS) %>?usrid=<%= user.getID() %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
</body>
</html>
