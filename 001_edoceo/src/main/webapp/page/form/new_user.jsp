<%@ include file="/page/inc/page.jspf" %><%-- self-registration (SupportHandler.register): the form, filled again after an error, or the result --%><%!
	static String h(Object s) { return s == null ? "" : StringUtils.getEntityString(s.toString(), true); }
%><%
	String what = (String) request.getAttribute("what");
	String regdomain = (String) request.getAttribute("regdomain");
	String domain = (regdomain != null) ? regdomain : (String) session.getAttribute(LoginInfo.USERDOMAIN);
	String[] required = { "userid", "fname", "lname", "email", "company", "office" };
	String[] optional = { "haddress", "htel", "year" };
	String[] hidden = { "regdomain", "usestylesheet", "zpeturl" };
	String back = (request.getAttribute("zpeturl") != null) ? (String) request.getAttribute("zpeturl") : SecurityController.getCommand(Constants.CMD_SEC_OPEN);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<% if ("ok".equals(what)) { %>
<p><%= app.getLocalize(pageId, "ok", locale) %> <b><%= h(request.getAttribute("userid")) %></b>, <%= app.getLocalize(pageId, "password", locale) %> <b><%= h(request.getAttribute("password")) %></b></p>
<% } else { %>
<% if ("POST".equals(request.getMethod())) { %><p class="error"><%= app.getLocalize(pageId, "error." + what, locale) %></p><% } %>
<form method="post" action="<%= SupportController.getCommand(Constants.CMD_SUPPORT_REGISTER) %>">
<input type="hidden" name="Domain" value="<%= h(domain) %>">
<% for (int i = 0; i < hidden.length; i++) if (request.getAttribute(hidden[i]) != null) { %>
<input type="hidden" name="<%= hidden[i] %>" value="<%= h(request.getAttribute(hidden[i])) %>">
<% } %>
<table>
<% for (int i = 0; i < required.length; i++) { %>
<tr><td><%= app.getLocalize(pageId, required[i], locale) %> *</td><td><input name="<%= required[i] %>" value="<%= h(request.getAttribute(required[i])) %>"></td></tr>
<% } %>
<% for (int i = 0; i < optional.length; i++) { %>
<tr><td><%= app.getLocalize(pageId, optional[i], locale) %></td><td><input name="<%= optional[i] %>" value="<%= h(request.getAttribute(optional[i])) %>"></td></tr>
<% } %>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "register", locale) %>">
</form>
<% } %>
<p><a href="<%= h(back) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
