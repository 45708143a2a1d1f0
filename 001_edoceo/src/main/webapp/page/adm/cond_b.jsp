<%@ include file="/page/inc/page.jspf" %><%-- a condition that course assignments use cannot be deleted --%><%
	Condition c = ((AdminProfile) uprof).getCondition(StringUtils.parseInt(request.getParameter("pid")));
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><%= app.getLocalize(pageId, "used", locale) %> <%= StringUtils.getEntityString(c.getName(), true) %></p>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_COND_DEFAULT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
