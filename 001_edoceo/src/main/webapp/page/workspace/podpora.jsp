<%@ include file="/page/inc/page.jspf" %><%-- help: contact the department or the support, about, FAQ --%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<ul>
<li><a href="<%= uprof.getCommand(Constants.CMD_PROFILE_HELP_CONTACT) %>"><%= app.getLocalize(pageId, "contact", locale) %></a></li>
<li><a href="<%= uprof.getCommand(Constants.CMD_PROFILE_HELP_SUPPORT) %>"><%= app.getLocalize(pageId, "support", locale) %></a></li>
<li><a href="<%= uprof.getCommand(Constants.CMD_PROFILE_FAQ_LIST) %>"><%= app.getLocalize(pageId, "faq", locale) %></a></li>
<li><a href="<%= uprof.getCommand(Constants.CMD_PROFILE_ABOUT_SYSTEM) %>"><%= app.getLocalize(pageId, "about", locale) %></a></li>
</ul>
</body>
</html>
