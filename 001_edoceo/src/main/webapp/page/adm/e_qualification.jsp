<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- a new qualification, or with request "edit" the request's "qualification"; after an
	empty description the handler comes back here with the request's parameters --%><%
	boolean edit = request.getAttribute("edit") != null;
	Qualification q = (Qualification) request.getAttribute("qualification");
	String description = edit ? q.getDescription() : request.getParameter("description");
%><html>
<head><title><%= app.getLocalize(pageId, edit ? "title.edit" : "title.new", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, edit ? "title.edit" : "title.new", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_QUALIFICATION_SAVE) %>">
<% if (edit) { %><input type="hidden" name="qid" value="<%= q.getID() %>"><% } %>
<%= app.getLocalize(pageId, "description", locale) %> <input name="description" size="60" value="<%= e(description) %>">
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_ADM_QUALIFICATION_LIST) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
</body>
</html>
