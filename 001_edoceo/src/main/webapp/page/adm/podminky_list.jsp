<%@ include file="/page/inc/page.jspf" %><%-- the conditions of a course (cid), each to change or delete (sorted and filtered by /course/cond) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	String cid = String.valueOf(StringUtils.parseInt((String) request.getAttribute("cid")));
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_ADM_CONDITION_LIST);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_ADM_CONDITION_LIST, EdoceoComparator.TYPE_CONDITION, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_CONDITION_BY_COURSE_ID, EdoceoComparator.SORT_CONDITION_BY_NAME }, new String[] { cid, "" });
	else if (!cid.equals(comp.getFilter(0)))
		comp.set(comp.getOrder(), comp.getCols(), new String[] { cid, comp.getFilter(1) });
	else
		comp.pack();
	String sort = uprof.getCommand(Constants.CMD_ADM_COURSE_COND) + "?cid=" + cid;
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= h(((AdminProfile) uprof).getCourse(StringUtils.parseInt(cid)).getTitle()) %></h1>
<form action="<%= uprof.getCommand(Constants.CMD_ADM_COURSE_COND) %>">
<input type="hidden" name="cid" value="<%= cid %>"><input type="hidden" name="orderby" value="<%= comp.getCol(1) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= h(comp.getFilter(1)) %>"> <input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<p><a href="<%= sort %>&amp;orderby=<%= EdoceoComparator.SORT_CONDITION_BY_NAME %>"><%= app.getLocalize(pageId, "sort", locale) %></a></p>
<% for (int i = 0, n = comp.getItemCount(); i < n; i++) {
	Condition c = (Condition) comp.get(i); %>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_COURSE_COND_UPDATE) %>"><input type="hidden" name="cid" value="<%= c.getID() %>">
<%= app.getLocalize(pageId, "name", locale) %> <input name="name" value="<%= h(c.getName()) %>">
<%= app.getLocalize(pageId, "course", locale) %> <input name="course" value="<%= c.getCourseID() %>" size="5">
<%= app.getLocalize(pageId, "text", locale) %> <input name="feedBack" value="<%= h(c.getFeedBack()) %>">
<%= app.getLocalize(pageId, "desc", locale) %> <input name="desc" value="<%= h(c.getDescription()) %>">
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_ADM_COND_DEL) %>?cid=<%= c.getID() %>"><%= app.getLocalize(pageId, "delete", locale) %></a></form>
<% } %>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_COURSE_DEFAULT) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
