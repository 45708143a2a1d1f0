<%@ include file="/page/inc/page.jspf" %><%-- a condition that course assignments use cannot be deleted --%><%
	Condition c = ((AdminProfile) uprof).getCondition(StringUtils.parseInt(request.getParameter("pid")));
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><%= app.getLocalize(pageId, "used", locale) %> <%= StringUtils.getEntityString(c.getName(), true) %></p>
<p><a href="<%= uprof.getCommand(87) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
