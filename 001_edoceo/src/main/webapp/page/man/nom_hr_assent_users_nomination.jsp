<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- one reason for the chosen nominations (request attribute selected, "|1|2|"): accept (page 348) or reject (349)
	them as HR manager, delete them as HR manager (352, with the course's cpid) or delete the registrations
	as line manager (368) --%><%
	int k = pageId == Constants.PAGE_MAN_NOMINATED_ASSENT_RESULT ? 0 : pageId == Constants.PAGE_MAN_NOMINATED_REJECT_RESULT ? 1 : pageId == Constants.PAGE_MAN_NOM_DELETE_REASON ? 2 : 3;
	String cpid = request.getParameter("cpid");
	String selected = (String) request.getAttribute("selected");
	StringTokenizer st = new StringTokenizer(selected, "|");
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<ul>
<% while (st.hasMoreTokens()) {
	Nomination n = uprof.getNomination(StringUtils.parseInt(st.nextToken()));
	User u = n.getUser(); %>
<li><%= e(u.getFirstName()) %> <%= e(u.getLastName()) %> (<%= e(u.getUserName()) %>): <%= e(n.getCourse().getTitle()) %></li>
<% } %>
</ul>
<form method="post" action="<%= uprof.getCommand(new int[] { Constants.CMD_MAN_NOMINATION_ASSENT_RESULT_ADD, Constants.CMD_MAN_NOMINATION_REJECT_RESULT_ADD, Constants.CMD_MAN_NOMINATIONS_DELETE, Constants.CMD_MAN_REGISTRATION_DELETE }[k]) %>">
<input type="hidden" name="selected" value="<%= e(selected) %>">
<% if (k == 2) { %><input type="hidden" name="cpid" value="<%= e(cpid) %>"><% } %>
<%= app.getLocalize(pageId, "reason", locale) %><br>
<textarea name="<%= new String[] { "assentreason", "rejectreason", "deleteReason", "deletereason" }[k] %>" rows="3" cols="40"></textarea><br>
<input type="submit" value="<%= app.getLocalize(pageId, "ok", locale) %>">
<a href="<%= uprof.getCommand(new int[] { Constants.CMD_MAN_NOMINATED_COURSES, Constants.CMD_MAN_NOMINATED_COURSES, Constants.CMD_MAN_NOMINATIONS_ALL_PER_COURSE, Constants.CMD_MAN_NOMINATIONS_ALL }[k]) %><%= k == 2 ? "?cpid=" + e(cpid) : "" %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
</body>
</html>
