<%@ include file="/page/inc/page.jspf" %><%-- one FAQ, the current one (FAQHandler.viewFaq), for the administrator --%><%
	FAQ faq = uprof.getCurrentFAQ();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= StringUtils.getEntityString(faq.getQuestion(), true) %></h1>
<p><%= app.getLocalize(pageId, "group", locale) %>: <%= StringUtils.getEntityString(faq.getGroup(), true) %></p>
<p><%= StringUtils.getEntityString(faq.getAnswer(), true) %></p>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_FAQ_EDIT) %>?faqid=<%= faq.getID() %>"><%= app.getLocalize(pageId, "edit", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_FAQ_LIST) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
