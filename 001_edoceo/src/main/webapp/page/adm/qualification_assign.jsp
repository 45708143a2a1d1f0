<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the qualifications of the profile's current user: comparator 1106, sorted by
	/user/qualification/change; the request's "selected" (";id;id;") keeps the ticks across pages,
	"boxOnPage" names the boxes QID_<id> shown here --%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_ADM_QUALIFICATIONS_ASSIGN);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_ADM_QUALIFICATIONS_ASSIGN, EdoceoComparator.TYPE_QUALIFICATION, new int[] { EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_QUALIFICATION_BY_DESCRIPTION }, new String[] { "" });
	else
		comp.pack();
	int size = uprof.getSettings().getItemsPerPage() > 0 ? uprof.getSettings().getItemsPerPage() : 10;
	int pg = StringUtils.parseInt(request.getParameter("sellpage"), comp.getLastVisitedPage());
	if (pg >= comp.getPageCount(size)) pg = 0;
	comp.rememberLastVisitedPage(pg);
	Object[] rows = comp.get(pg, size);
	String selected = (String) request.getAttribute("selected");
	String sort = uprof.getCommand(Constants.CMD_ADM_QUALIFICATION_CHANGE_ASSIGN) + "?selected=" + java.net.URLEncoder.encode(selected, "UTF-8") + "&orderby=";
	User u = ((AdvancedProfile) uprof).getCurrentUser();
	StringBuffer box = new StringBuffer();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= e(u.getFirstName()) %> <%= e(u.getLastName()) %> (<%= e(u.getUserName()) %>)</h1>
<form name="assign" method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_QUALIFICATION_ASSIGN) %>">
<input type="hidden" name="selected" value="<%= selected %>">
<table border="1">
<tr><th></th><th><a href="<%= sort + EdoceoComparator.SORT_QUALIFICATION_BY_DESCRIPTION %>"><%= app.getLocalize(pageId, "description", locale) %></a></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	Qualification q = (Qualification) rows[i];
	box.append(q.getID()).append(';'); %>
<tr><td><input type="checkbox" name="QID_<%= q.getID() %>" value="<%= q.getID() %>"<%= selected.indexOf(";" + q.getID() + ";") >= 0 ? " checked" : "" %>></td>
<td><%= e(q.getDescription()) %></td></tr>
<% } %>
</table>
<input type="hidden" name="boxOnPage" value="<%= box %>">
<%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %><br>
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_ADM_USER_EDIT) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
<script>function setPage() { document.assign.action = '<%= uprof.getCommand(Constants.CMD_ADM_QUALIFICATION_CHANGE_ASSIGN) %>'; document.assign.submit(); }</script>
</body>
</html>
