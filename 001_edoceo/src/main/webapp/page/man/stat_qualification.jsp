<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the holders of chosen qualifications: the qualifications with a box qid_<id> each; /statistics/qualification
	keeps the choice in the request attribute selectQID (";3;7;") from "selected" (the choice so far) and "boxonpage"
	(the ids of the boxes shown) --%><%
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	Qualification[] quals = aprof.getQualifications();
	if (quals == null)
		quals = new Qualification[0];
	String selected = (String) request.getAttribute("selectQID");
	if (selected == null)
		selected = ";";
	StringBuffer onPage = new StringBuffer(";");
	for (int i = 0; i < quals.length; i++)
		onPage.append(quals[i].getID()).append(';');
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_MAN_STAT_QUALIFICATION) %>">
<input type="hidden" name="selected" value="<%= e(selected) %>"><input type="hidden" name="boxonpage" value="<%= onPage %>">
<table border="1">
<tr><th></th><th><%= app.getLocalize(pageId, "qualification", locale) %></th><th><%= app.getLocalize(pageId, "holders", locale) %></th></tr>
<% for (int i = 0; i < quals.length; i++) {
	Qualification q = quals[i];
	boolean chosen = selected.indexOf(";" + q.getID() + ";") >= 0; %>
<tr><td><input type="checkbox" name="qid_<%= q.getID() %>" value="<%= q.getID() %>"<%= chosen ? " checked" : "" %>></td><td><%= e(q.getDescription()) %></td>
<td><% if (chosen) { User[] users = aprof.getQualificationUsers(q); %><%= users.length %>:
<% for (int u = 0; u < users.length; u++) { %><%= e(users[u].getFirstName()) %> <%= e(users[u].getLastName()) %> (<%= e(users[u].getUserName()) %>)<br><% } } %></td></tr>
<% } %>
</table>
<p><input type="submit" value="<%= app.getLocalize(pageId, "show", locale) %>"></p>
</form>
<p><a href="<%= uprof.getCommand(Constants.CMD_MAN_USER_DEFAULT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
