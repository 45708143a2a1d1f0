<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- user import, step 1: the group of the imported users: comparator 1011, sorted by
	/user/import/chooseG; the choice goes to /user/import/form as "ugid" (a group id, "new" with
	"groupName", or "file" for the USERGROUP column of the file) --%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_ADM_IMPORT_UGROUPS);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_ADM_IMPORT_UGROUPS, EdoceoComparator.TYPE_USER_GROUP, new int[] { EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_UGROUP_BY_NAME }, new String[] { "" });
	else
		comp.pack();
	int size = uprof.getSettings().getItemsPerPage() > 0 ? uprof.getSettings().getItemsPerPage() : 10;
	int pg = StringUtils.parseInt(request.getParameter("sellpage"), comp.getLastVisitedPage());
	if (pg >= comp.getPageCount(size)) pg = 0;
	comp.rememberLastVisitedPage(pg);
	Object[] rows = comp.get(pg, size);
	String sort = uprof.getCommand(Constants.CMD_ADM_USER_IMPORT_CHOOSE_GROUP) + "?orderby=";
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form action="<%= uprof.getCommand(Constants.CMD_ADM_USER_IMPORT_CHOOSE_GROUP) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= e(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_USER_IMPORT_FORM) %>">
<table border="1">
<tr><th></th><th><a href="<%= sort + EdoceoComparator.SORT_UGROUP_BY_NAME %>"><%= app.getLocalize(pageId, "name", locale) %></a></th>
<th><a href="<%= sort + EdoceoComparator.SORT_UGROUP_BY_DESCRIPTION %>"><%= app.getLocalize(pageId, "description", locale) %></a></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	UserGroup g = (UserGroup) rows[i]; %>
<tr><td><input type="radio" name="ugid" value="<%= g.getID() %>"></td><td><%= e(g.getName()) %></td><td><%= e(g.getDescription()) %></td></tr>
<% } %>
<tr><td><input type="radio" name="ugid" value="new"></td><td colspan="2"><%= app.getLocalize(pageId, "new", locale) %> <input name="groupName"></td></tr>
<tr><td><input type="radio" name="ugid" value="file" checked></td><td colspan="2"><%= app.getLocalize(pageId, "file", locale) %></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "next", locale) %>">
</form>
<form name="pager" action="<%= uprof.getCommand(Constants.CMD_ADM_USER_IMPORT_CHOOSE_GROUP) %>"><%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %></form>
<script>function setPage() { document.pager.submit(); }</script>
</body>
</html>
