<%@ include file="/page/inc/page.jspf" %><%!
	static String h(String s) { s = StringUtils.getEntityString(s, true); return s == null ? "" : s; }
%><%-- the tests of all courses: comparator 1087, sorted and filtered by /tests/list --%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_ADM_TESTS_LIST);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_ADM_TESTS_LIST, EdoceoComparator.TYPE_TEST, new int[] { EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_TEST_BY_TITLE }, new String[] { "" });
	else
		comp.pack();
	int size = uprof.getSettings().getItemsPerPage() > 0 ? uprof.getSettings().getItemsPerPage() : 10;
	int pg = StringUtils.parseInt(request.getParameter("sellpage"), comp.getLastVisitedPage());
	if (pg >= comp.getPageCount(size)) pg = 0;
	comp.rememberLastVisitedPage(pg);
	Object[] rows = comp.get(pg, size);
	int[] cols = { EdoceoComparator.SORT_TEST_BY_TITLE, EdoceoComparator.SORT_TEST_BY_NUM_OF_QUESTIONS, EdoceoComparator.SORT_TEST_BY_IS_RANDOM };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form action="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_LIST) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= h(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_LIST) %>?orderby=<%= cols[i] %>"><%= app.getLocalize(pageId, "col" + i, locale) %></a></th><% } %>
<th><%= app.getLocalize(pageId, "course", locale) %></th><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	Test t = (Test) rows[i]; %>
<tr><td><a href="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_EDIT) %>?tid=<%= t.getID() %>"><%= h(t.getTitle()) %></a></td><td><%= t.getNumQuestins() %></td>
<td><%= app.getLocalize(pageId, t.isRandom() ? "yes" : "no", locale) %></td><td><%= h(uprof.getCourse(t.getCourseID()).getTitle()) %></td>
<td><a href="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_CONTENT) %>?tid=<%= t.getID() %>"><%= app.getLocalize(pageId, "content", locale) %></a></td></tr>
<% } %>
</table>
<form name="pager" action="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_LIST) %>"><%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %></form>
<script>function setPage() { document.pager.submit(); }</script>
</body>
</html>
