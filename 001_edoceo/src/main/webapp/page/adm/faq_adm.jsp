<%@ include file="/page/inc/page.jspf" %><%-- the FAQ for the administrator (FAQHandler.listFaqs, sortFaqs): comparator 1015, slot 0 sorts,
	slot 1 filters the group and slot 2 the text of question and answer --%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_FAQ);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_FAQ, EdoceoComparator.TYPE_FAQ, new int[] { EdoceoComparator.ORDER_ASCENDING, EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_NONE },
			new int[] { EdoceoComparator.SORT_FAQ_BY_THEME, EdoceoComparator.SORT_FAQ_BY_THEME, EdoceoComparator.SORT_FAQ_BY_CONTENT },
			new String[] { "", "", "" });
	else
		comp.pack(); // the FAQs may have changed since
	Object[] faqs = comp.get(0, Math.max(1, comp.getItemCount()));
	String[] groups = uprof.getFAQGroups(uprof.getFAQs());
	String filter2 = comp.getFilter(2);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form action="<%= uprof.getCommand(Constants.CMD_ADM_FAQ_SORT) %>">
<input type="hidden" name="switchOrder" value="false">
<%= app.getLocalize(pageId, "group", locale) %>: <select name="filter1"><option value=""><%= app.getLocalize(pageId, "all", locale) %></option>
<% for (int i = 0; i < groups.length; i++) { %>
<option value="<%= StringUtils.getEntityString(groups[i], true) %>"<%= groups[i].toLowerCase(locale).equals(comp.getFilter(1)) ? " selected" : "" %>><%= StringUtils.getEntityString(groups[i], true) %></option>
<% } %></select>
<%= app.getLocalize(pageId, "text", locale) %>: <input name="filter2" value="<%= filter2 == null ? "" : StringUtils.getEntityString(filter2, true) %>">
<input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table>
<tr><th><a href="<%= uprof.getCommand(Constants.CMD_ADM_FAQ_SORT) %>?switchOrder=true"><%= app.getLocalize(pageId, "group", locale) %></a></th><th><%= app.getLocalize(pageId, "question", locale) %></th><th></th></tr>
<% for (int i = 0; i < faqs.length; i++) {
	FAQ faq = (FAQ) faqs[i]; %>
<tr><td><%= StringUtils.getEntityString(faq.getGroup(), true) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_ADM_FAQ_VIEW) %>?FAQID=<%= faq.getID() %>"><%= StringUtils.getEntityString(faq.getQuestion(), true) %></a></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_ADM_FAQ_EDIT) %>?faqid=<%= faq.getID() %>"><%= app.getLocalize(pageId, "edit", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_FAQ_DELETE) %>?faqid=<%= faq.getID() %>"><%= app.getLocalize(pageId, "delete", locale) %></a></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_FAQ_NEW) %>"><%= app.getLocalize(pageId, "new", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_FAQ_IMPORT_SELECT) %>"><%= app.getLocalize(pageId, "import", locale) %></a></p>
</body>
</html>
