<%@ include file="/page/inc/page.jspf" %><%-- the object of a new end condition of a course (id_course): a test of it (page 236), a course
	(237, sorted by /cond/course/sort), a condition (238, sorted by /cond/cond/sort) or a page of it (239). The pages 237 to 239
	are this page too, with these texts (page 236). --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
	static String v(HttpServletRequest r, String n) { return r.getAttribute(n) != null ? (String) r.getAttribute(n) : r.getParameter(n); }
%><%
	AdminProfile prof = (AdminProfile) uprof;
	int course = StringUtils.parseInt(request.getParameter("id_course"));
	if (course <= 0)
		course = prof.getCurrentCourse().getID();
	int type = pageId == Constants.PAGE_ADM_COURSE_COND_ENDTEST ? Condition.TYPE_TEST : pageId == Constants.PAGE_ADM_COURSE_COND_ENDCOURSE ? Condition.TYPE_COURSE
		: pageId == Constants.PAGE_ADM_COURSE_COND_ENDCOND ? Condition.TYPE_CONDITION : Condition.TYPE_PAGE;
	Vector labels = new Vector(), values = new Vector();
	String sort = null;
	if (type == Condition.TYPE_TEST) {
		Test[] tests = prof.getTests(prof.getCourse(course));
		for (int i = 0; i < tests.length; i++) { labels.add(tests[i].getTitle()); values.add(String.valueOf(tests[i].getID())); }
	} else if (type == Condition.TYPE_PAGE) {
		Page[] pages = prof.getPackage(course).getPages();
		for (int i = 0; i < pages.length; i++)
			if (pages[i].getType() == Page.TYPE_PAGE || pages[i].getType() == Page.TYPE_CHAPTER) { labels.add(pages[i].getTitle()); values.add(pages[i].getIdent()); }
	} else {
		int id = type == Condition.TYPE_COURSE ? Constants.COMPARATOR_COURSES_ADM : Constants.COMPARATOR_ADM_COND_NEW;
		int col = type == Condition.TYPE_COURSE ? EdoceoComparator.SORT_COURSE_BY_TITLE : EdoceoComparator.SORT_CONDITION_BY_NAME;
		EdoceoComparator comp = uprof.getComparator(id);
		if (comp == null)
			comp = uprof.createComparator(id, type == Condition.TYPE_COURSE ? EdoceoComparator.TYPE_COURSE : EdoceoComparator.TYPE_CONDITION, new int[] { EdoceoComparator.ORDER_ASCENDING },
				new int[] { col }, new String[] { "" });
		else
			comp.pack();
		for (int i = 0, n = comp.getItemCount(); i < n; i++) {
			Object o = comp.get(i);
			labels.add(type == Condition.TYPE_COURSE ? ((Course) o).getTitle() : ((Condition) o).getName());
			values.add(String.valueOf(type == Condition.TYPE_COURSE ? ((Course) o).getID() : ((Condition) o).getID()));
		}
		sort = uprof.getCommand(type == Condition.TYPE_COURSE ? Constants.CMD_ADM_COND_COURSE_SORT : Constants.CMD_ADM_COND_COND_SORT) + "?id_course=" + course + "&amp;orderby=" + col;
	}
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_COURSE_COND_ENDTEST, "title." + type, locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_COURSE_COND_ENDTEST, "title." + type, locale) %></h1>
<% if (sort != null) { %><p><a href="<%= sort %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_COND_ENDTEST, "sort", locale) %></a></p><% } %>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_COND_END) %>">
<input type="hidden" name="type" value="<%= type %>"><input type="hidden" name="id_course" value="<%= course %>">
<% for (int i = 0; i < values.size(); i++) { %>
<input type="radio" name="objectCond" value="<%= h((String) values.get(i)) %>"<%= i == 0 ? " checked" : "" %>> <%= h((String) labels.get(i)) %><br>
<% } %>
<table>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_COND_ENDTEST, "name", locale) %></td><td><input name="newName" value="<%= h(v(request, "name")) %>"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_COND_ENDTEST, "feedback", locale) %></td><td><input name="feedback" value="<%= h(v(request, "feedback")) %>"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_COND_ENDTEST, "description", locale) %></td><td><input name="description" value="<%= h(v(request, "description")) %>"></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_COURSE_COND_ENDTEST, "save", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_COND_TYPE) %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_COND_ENDTEST, "back", locale) %></a></p>
</body>
</html>
