<%@ include file="/page/inc/page.jspf" %><%-- the workspace menu: the first page of each job of the profile's type, opened in the document frame;
	comparatorgroup -1 (no group) packs every list, so that they are read again --%><%
	int type = uprof.getType();
	int[] cmds;
	switch (type)
	{
	case User.TYPE_USER:
		cmds = new int[] { 111, 554, 557, 126, 200 };
		break;
	case User.TYPE_LECTOR:
		cmds = new int[] { 232, 241, 363, 135, 133, 651 };
		break;
	case User.TYPE_ADMIN:
		cmds = new int[] { 28, 5, 6, 268, 626, 60, 32, 63, 66, 551, 87, 281, 301, 96, 546, 494, 592, 72, 18 };
		break;
	case User.TYPE_MANAGER:
		cmds = new int[] { 169, 194, 174, 191, 560, 566, 579, 568, 619, 589, 633, 275, 317, 179 };
		break;
	case User.TYPE_PEDAGOG:
		cmds = new int[] { 401, 414, 427, 456, 433, 423, 420, 609, 511, 461, 465 };
		break;
	default:
		cmds = new int[0];
	}
	int[] common = { 105, 124, 117 };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<% for (int i = 0; i < cmds.length; i++) { %>
<a href="<%= uprof.getCommand(cmds[i]) %>?comparatorgroup=-1" target="document"><%= app.getLocalize(pageId, type + "." + cmds[i], locale) %></a><br>
<% } %>
<% if (type == User.TYPE_ADMIN && app.hasSapModule()) { %>
<a href="<%= SapController.getCommand(382) %>" target="document"><%= app.getLocalize(pageId, "sap.import", locale) %></a><br>
<a href="<%= SapController.getCommand(277) %>" target="document"><%= app.getLocalize(pageId, "sap.export", locale) %></a><br>
<% } %>
<hr>
<% for (int i = 0; i < common.length; i++) { %>
<a href="<%= uprof.getCommand(common[i]) %>" target="document"><%= app.getLocalize(pageId, "common." + common[i], locale) %></a><br>
<% } %>
</body>
</html>
