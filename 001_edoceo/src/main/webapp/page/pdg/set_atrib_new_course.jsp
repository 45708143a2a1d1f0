<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the terms of the chosen courses, the ticks sel<cpid> of set_newcourse.jsp or, back from an
	error, the "cpid" list (the pedagog); /group/cgroup/course/add reads <field>_<cpid> per course --%><%
	PedagogProfile pp = (PedagogProfile) uprof;
	StringBuffer cpids = new StringBuffer();
	if (request.getParameter("cpid") != null)
		cpids.append(request.getParameter("cpid"));
	else
		for (Enumeration en = request.getParameterNames(); en.hasMoreElements();) {
			String name = (String) en.nextElement();
			if (name.startsWith("sel"))
				cpids.append(request.getParameter(name)).append(';');
		}
	StringTokenizer tok = new StringTokenizer(cpids.toString(), ";");
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_ADD_COURSE) %>">
<input type="hidden" name="cpid" value="<%= e(cpids.toString()) %>">
<table border="1">
<tr><th><%= app.getLocalize(pageId, "course", locale) %></th><th><%= app.getLocalize(pageId, "validfrom", locale) %></th>
<th><%= app.getLocalize(pageId, "validto", locale) %></th><th><%= app.getLocalize(pageId, "mandatory", locale) %></th>
<th><%= app.getLocalize(pageId, "enabled", locale) %></th><th><%= app.getLocalize(pageId, "nomination", locale) %></th>
<th><%= app.getLocalize(pageId, "credit", locale) %></th></tr>
<% while (tok.hasMoreTokens()) {
	int cpid = StringUtils.parseInt(tok.nextToken()); %>
<tr><td><%= e(pp.getCourse(cpid).getTitle()) %></td>
<td><input name="validfrom_<%= cpid %>" value="<%= e(request.getParameter("validfrom_" + cpid)) %>"></td>
<td><input name="validto_<%= cpid %>" value="<%= e(request.getParameter("validto_" + cpid)) %>"></td>
<td><input type="checkbox" name="mandatory_<%= cpid %>" value="true"></td>
<td><input type="checkbox" name="enabled_<%= cpid %>" value="true" checked></td>
<td><input type="checkbox" name="nomination_<%= cpid %>" value="true"></td>
<td><input name="credit_<%= cpid %>" size="4" value="0"></td></tr>
<% } %>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "assign", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_PDG_CGROUP_MANAGE_COURSES) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
</body>
</html>
