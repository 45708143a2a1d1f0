<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }
%><%-- the qualifications, to choose those whose holders to show: comparator 1107, sorted and filtered by
	/qualification/list; the boxes qid_<id> with "selected" (request attribute, ";1;2;") and "boxonpage" keep the
	choice, /qualification/person shows the holders --%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_MAN_QUALIFICATIONS);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_MAN_QUALIFICATIONS, EdoceoComparator.TYPE_QUALIFICATION, new int[] { EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_QUALIFICATION_BY_DESCRIPTION }, new String[] { "" });
	else
		comp.pack();
	Object[] rows = comp.get(0, Math.max(1, comp.getItemCount()));
	String selected = (String) request.getAttribute("selected");
	StringBuffer onPage = new StringBuffer(";");
	for (int i = 0; i < rows.length; i++)
		onPage.append(((Qualification) rows[i]).getID()).append(';');
	String sort = uprof.getCommand(Constants.CMD_MAN_QUALIFICATION_LIST) + "?selected=" + java.net.URLEncoder.encode(selected, "UTF-8") + "&amp;orderby=";
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_MAN_QUALIFICATION_LIST) %>">
<input type="hidden" name="orderby" value="<%= comp.getCol(0) %>"><input type="hidden" name="switchOrder" value="false">
<input type="hidden" name="selected" value="<%= e(selected) %>">
<input name="filter" value="<%= e(comp.getFilter(0)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_MAN_QUALIFICATION_PERSON) %>">
<input type="hidden" name="selected" value="<%= e(selected) %>"><input type="hidden" name="boxonpage" value="<%= onPage %>">
<table border="1">
<tr><th></th><th><a href="<%= sort + EdoceoComparator.SORT_QUALIFICATION_BY_ID %>"><%= app.getLocalize(pageId, "id", locale) %></a></th>
<th><a href="<%= sort + EdoceoComparator.SORT_QUALIFICATION_BY_DESCRIPTION %>"><%= app.getLocalize(pageId, "description", locale) %></a></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	Qualification q = (Qualification) rows[i]; %>
<tr><td><input type="checkbox" name="qid_<%= q.getID() %>" value="<%= q.getID() %>"<%= selected.indexOf(";" + q.getID() + ";") >= 0 ? " checked" : "" %>></td>
<td><%= q.getID() %></td><td><%= e(q.getDescription()) %></td></tr>
<% } %>
</table>
<p><input type="submit" value="<%= app.getLocalize(pageId, "holders", locale) %>"></p>
</form>
</body>
</html>
