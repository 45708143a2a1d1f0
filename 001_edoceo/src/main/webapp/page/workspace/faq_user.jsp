<%@ include file="/page/inc/page.jspf" %><%-- the FAQ: filter by theme and text, sort by theme (comparator 1015, read by FAQHandler.sortFaqs) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_FAQ);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_FAQ, EdoceoComparator.TYPE_FAQ, new int[] { EdoceoComparator.ORDER_ASCENDING, EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_NONE },
			new int[] { EdoceoComparator.SORT_FAQ_BY_THEME, EdoceoComparator.SORT_FAQ_BY_THEME, EdoceoComparator.SORT_FAQ_BY_CONTENT },
			new String[] { "", "", "" });
	else
		comp.pack(); // the FAQs may have changed since
	Object[] faqs = comp.get(0, Math.max(1, comp.getItemCount()));
	String[] groups = uprof.getFAQGroups(uprof.getFAQs());
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_PROFILE_FAQ_SORT) %>">
<input type="hidden" name="switchOrder" value="false">
<%= app.getLocalize(pageId, "theme", locale) %> <select name="filter1"><option value=""><%= app.getLocalize(pageId, "all", locale) %></option>
<% for (int i = 0; i < groups.length; i++) { %>
<option value="<%= h(groups[i]) %>"<%= groups[i].toLowerCase().equals(comp.getFilter(1)) ? " selected" : "" %>><%= h(groups[i]) %></option>
<% } %>
</select>
<%= app.getLocalize(pageId, "text", locale) %> <input name="filter2" value="<%= h(comp.getFilter(2)) %>">
<input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table>
<tr><th><a href="<%= uprof.getCommand(Constants.CMD_PROFILE_FAQ_SORT) %>?switchOrder=true"><%= app.getLocalize(pageId, "theme", locale) %></a></th><th><%= app.getLocalize(pageId, "question", locale) %></th></tr>
<% for (int i = 0; i < faqs.length; i++) { FAQ faq = (FAQ) faqs[i]; %>
<tr><td><%= h(faq.getGroup()) %></td><td><a href="<%= uprof.getCommand(Constants.CMD_PROFILE_FAQ_VIEW) %>?FAQID=<%= faq.getID() %>"><%= h(faq.getQuestion()) %></a></td></tr>
<% } %>
</table>
</body>
</html>
