<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- assent to or reject a term request as line manager, with priority and reason: the link's termreqid and
	nomid, posted on to /termrequest/assentreject/result --%><%
	TermRequest r = uprof.getTermRequest(StringUtils.parseInt(request.getParameter("termreqid")));
	Nomination n = uprof.getNomination(StringUtils.parseInt(request.getParameter("nomid")));
	User user = n.getUser();
	Term t = r.getTerm();
	int[] priorities = { Term.PRIORITY_HIGH, Term.PRIORITY_NORMAL, Term.PRIORITY_LOW };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(t.getCourse().getTitle()) %></h1>
<p><%= e(user.getFirstName()) %> <%= e(user.getLastName()) %> (<%= e(user.getUserName()) %>):
<%= StringUtils.formatDateTime(t.getStartTime()) %> - <%= StringUtils.formatDateTime(t.getEndTime()) %>, <%= e(t.getPlace()) %> <%= e(t.getAddress()) %></p>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_MAN_TERMREQUESTS_ASSENTREJECT_RESULT) %>">
<input type="hidden" name="termreqid" value="<%= r.getID() %>"><input type="hidden" name="nomid" value="<%= n.getID() %>">
<table>
<tr><td><%= app.getLocalize(pageId, "decision", locale) %></td><td><input type="radio" name="assent" value="true" checked><%= app.getLocalize(pageId, "assent", locale) %>
<input type="radio" name="assent" value="false"><%= app.getLocalize(pageId, "reject", locale) %></td></tr>
<tr><td><%= app.getLocalize(pageId, "priority", locale) %></td><td><select name="priority">
<% for (int i = 0; i < priorities.length; i++) { %><option value="<%= priorities[i] %>"<%= priorities[i] == r.getPriority() ? " selected" : "" %>><%= app.getLocalize(pageId, "priority." + priorities[i], locale) %></option><% } %>
</select></td></tr>
<tr><td><%= app.getLocalize(pageId, "reason", locale) %></td><td><textarea name="reason" rows="3" cols="40"></textarea></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "ok", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_MAN_USER_TERMREQUESTS) %>?usrid=<%= user.getID() %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
</body>
</html>
