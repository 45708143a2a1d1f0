<%@ include file="/page/inc/page.jspf" %><%-- a mail to users, course groups or courses (pedagog SysEmailHandler): "whom" says to whom, all
	users through comparator 1083 (sorted in its slot 1), the users of the current course or course group --%><%
	String whom = request.getParameter("whom") == null ? "all" : request.getParameter("whom");
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	Object[] users = null;
	String sortUrl = null;
	int[] gids = null;
	String[] gnames = null;
	String gprefix = "XG";
	if (whom.equals("all") || whom.equals("users")) {
		EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_PDG_EMAIL);
		if (comp == null)
			comp = uprof.createComparator(Constants.COMPARATOR_PDG_EMAIL, EdoceoComparator.TYPE_USER, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
				new int[] { EdoceoComparator.SORT_USER_BY_LAST_NAME, EdoceoComparator.SORT_USER_BY_LAST_NAME }, new String[] { "", "" });
		users = comp.get(0, Math.max(1, comp.getItemCount()));
		sortUrl = uprof.getCommand(Constants.CMD_PDG_COM_SORT) + "?whom=" + whom + "&amp;orderby=";
	} else if (whom.equals("course_users")) {
		users = aprof.getUsers(aprof.getCurrentCourse());
	} else if (whom.equals("group_users")) {
		users = aprof.getCurrentCourseGroup().getUsers();
	} else if (whom.equals("cgroups")) {
		CourseGroup[] groups = aprof.getCourseGroups();
		gids = new int[groups.length];
		gnames = new String[groups.length];
		for (int i = 0; i < groups.length; i++) { gids[i] = groups[i].getID(); gnames[i] = groups[i].getName(); }
	} else if (whom.equals("courses")) {
		Course[] courses = aprof.getCourses();
		gprefix = "XC";
		gids = new int[courses.length];
		gnames = new String[courses.length];
		for (int i = 0; i < courses.length; i++) { gids[i] = courses[i].getID(); gnames[i] = courses[i].getTitle(); }
	}
	String[] choices = { "all", "cgroups", "courses" };
	int listCmd = Constants.CMD_PDG_COM_LIST, sendCmd = Constants.CMD_PDG_COM_SEND;
%><%@ include file="/page/inc/mail_form.jspf" %>
