<%@ include file="/page/inc/page.jspf" %><%-- the condition library: new, detail, text, delete (sorted and filtered by /cond/sort) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_CONDITION);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_CONDITION, EdoceoComparator.TYPE_CONDITION, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_CONDITION_BY_ID, EdoceoComparator.SORT_CONDITION_BY_NAME }, new String[] { "", "" });
	else
		comp.pack();
	String sort = uprof.getCommand(Constants.CMD_ADM_COND_SORT);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_COND_NEW) %>"><%= app.getLocalize(pageId, "new", locale) %></a></p>
<form action="<%= sort %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= h(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table>
<tr><th><a href="<%= sort %>?orderby=<%= EdoceoComparator.SORT_CONDITION_BY_NAME %>"><%= app.getLocalize(pageId, "name", locale) %></a></th>
<th><a href="<%= sort %>?orderby=<%= EdoceoComparator.SORT_CONDITION_BY_FEEDBACK %>"><%= app.getLocalize(pageId, "text", locale) %></a></th><th></th></tr>
<% for (int i = 0, n = comp.getItemCount(); i < n; i++) {
	Condition c = (Condition) comp.get(i); %>
<tr><td><%= h(c.getName()) %></td><td><%= h(c.getFeedBack()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_ADM_CONDITIONS_DETAIL) %>?pid=<%= c.getID() %>"><%= app.getLocalize(pageId, "detail", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_COND_SET_TEXT) %>?pid=<%= c.getID() %>"><%= app.getLocalize(pageId, "settext", locale) %></a>
<a href="<%= uprof.getCommand(Constants.CMD_ADM_COND_DELETE) %>?pid=<%= c.getID() %>"><%= app.getLocalize(pageId, "delete", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
