<%@ include file="/page/inc/page.jspf" %><%@ page import="com.ralnono.edoceo.domain.CourseResultObject,com.ralnono.edoceo.utils.DateUtils" %><%--
	the enrolments (study records) of all users: comparator 1088, sorted and filtered by
	/enrollment/list. The pedagog's page 316 is this page too, with these texts (page 173): his
	comparator 1091 keeps in its first column the user (request attribute uid) the list is limited to
	and is sorted by its second. --%><%!
	static String h(String s) { s = StringUtils.getEntityString(s, true); return s == null ? "" : s; }
%><%
	boolean adm = uprof instanceof AdminProfile;
	String uid = adm ? null : (String) request.getAttribute("uid");
	String user = (uid == null) ? "" : uid;
	int id = adm ? Constants.COMPARATOR_ADM_ENROLLMENTS_LIST : Constants.COMPARATOR_PDG_ENROLLMENTS_LIST;
	int c = adm ? 0 : 1;
	EdoceoComparator comp = uprof.getComparator(id);
	if (comp == null || (!adm && !user.equals(comp.getFilter(0))))
		comp = adm ? uprof.createComparator(id, EdoceoComparator.TYPE_ENROLLMENT, new int[] { EdoceoComparator.ORDER_ASCENDING },
				new int[] { EdoceoComparator.SORT_ENROLLMENT_BY_ID }, new String[] { "" })
			: uprof.createComparator(id, EdoceoComparator.TYPE_ENROLLMENT, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
				new int[] { EdoceoComparator.SORT_ENROLLMENT_BY_USER_ID, EdoceoComparator.SORT_ENROLLMENT_BY_ID }, new String[] { user, "" });
	else
		comp.pack();
	int size = uprof.getSettings().getItemsPerPage() > 0 ? uprof.getSettings().getItemsPerPage() : 10;
	int pg = StringUtils.parseInt(request.getParameter("sellpage"), comp.getLastVisitedPage());
	if (pg >= comp.getPageCount(size)) pg = 0;
	comp.rememberLastVisitedPage(pg);
	Object[] rows = comp.get(pg, size);
	String list = uprof.getCommand(adm ? Constants.CMD_ADM_ENROLLMENTS_LIST : Constants.CMD_PDG_ENROLLMENTS_LIST);
	String param = (uid == null) ? "?" : "?uid=" + h(uid) + "&amp;";
	int[] cols = { EdoceoComparator.SORT_ENROLLMENT_BY_ID, EdoceoComparator.SORT_ENROLLMENT_BY_USER_ID, EdoceoComparator.SORT_ENROLLMENT_BY_STATE,
		EdoceoComparator.SORT_ENROLLMENT_BY_STARTLEARN, EdoceoComparator.SORT_ENROLLMENT_BY_ENDLEARN };
	DateUtils dates = DateUtils.getDateInstance(locale);
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_LIST, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_LIST, "title", locale) %></h1>
<form action="<%= list %>">
<% if (uid != null) { %><input type="hidden" name="uid" value="<%= h(uid) %>"><% } %>
<input type="hidden" name="orderby" value="<%= comp.getCol(c) %>"><input type="hidden" name="switchOrder" value="false">
<input name="filter" value="<%= h(comp.getFilter(c)) %>"> <input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_LIST, "filter", locale) %>">
</form>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= list + param %>orderby=<%= cols[i] %>"><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_LIST, "col" + i, locale) %></a></th><% } %>
<th><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_LIST, "course", locale) %></th><th><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_LIST, "absolved", locale) %></th><th></th></tr>
<% for (int i = 0; i < rows.length; i++) {
	CourseResultObject e = (CourseResultObject) rows[i]; %>
<tr><td><%= e.getID() %></td><td><%= h(uprof.getAnyUser(e.getUserID()).getUserName()) %></td>
<td><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_LIST, e.enabled() ? "enabled" : "disabled", locale) %></td><td><%= dates.format(e.getStartLearn()) %></td>
<td><%= dates.format(e.getEndLearn()) %></td><td><%= h(uprof.getCourse(e.getCourseID()).getTitle()) %></td>
<td><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_LIST, e.absolved() ? "yes" : "no", locale) %></td>
<td><a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_ENROLLMENTS_DETAIL : Constants.CMD_PDG_ENROLLMENTS_DETAIL) %>?eid=<%= e.getID() %>"><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_LIST, "detail", locale) %></a>
<a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_ENROLLMENTS_EDIT : Constants.CMD_PDG_ENROLLMENTS_EDIT) %>?eid=<%= e.getID() %>"><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_LIST, "edit", locale) %></a></td></tr>
<% } %>
</table>
<form name="pager" action="<%= list %>"><% if (uid != null) { %><input type="hidden" name="uid" value="<%= h(uid) %>"><% } %>
<%= PageFunction.getListInPageTail(uprof, PageFunction.TAIL_LONG_FORMAT, comp, size, pg) %></form>
<script>function setPage() { document.pager.submit(); }</script>
</body>
</html>
