<%@ include file="/page/inc/page.jspf" %><%-- a new role, its kind: role type over object type, "offer" of /roles/new/object --%><%
	String[] offers = { "1/4", "1/6", "2/4", "2/6", "3/4", "3/6", "4/2", "4/3", "5/2", "5/3", "6/2" };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<ul>
<% for (int i = 0; i < offers.length; i++) { %>
<li><a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_NEW_OBJECT) %>?offer=<%= offers[i] %>"><%= app.getLocalize(pageId, "type" + offers[i].charAt(0), locale) %>
- <%= app.getLocalize(pageId, "otype" + offers[i].charAt(2), locale) %></a></li>
<% } %>
</ul>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_ROLE_LIST) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
