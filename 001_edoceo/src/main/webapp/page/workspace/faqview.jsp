<%@ include file="/page/inc/page.jspf" %><%-- one FAQ, the profile's current FAQ --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	FAQ faq = uprof.getCurrentFAQ();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= h(faq.getQuestion()) %></h1>
<p><%= app.getLocalize(pageId, "theme", locale) %> <%= h(faq.getGroup()) %></p>
<p><%= h(faq.getAnswer()) %></p>
<p><a href="<%= uprof.getCommand(Constants.CMD_PROFILE_FAQ_LIST) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
