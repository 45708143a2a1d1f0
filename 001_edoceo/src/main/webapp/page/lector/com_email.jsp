<%@ include file="/page/inc/page.jspf" %><%-- a mail to the tutor's users, course groups or courses (lector SysEmailHandler): "whom" says to
	whom, chosen users through comparator 1018, all of them, the users of the current course group
	(course_users) or course (kurz_users) --%><%
	String whom = request.getParameter("whom") == null ? "users" : request.getParameter("whom");
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	Object[] users = null;
	String sortUrl = null;
	int[] gids = null;
	String[] gnames = null;
	String gprefix = "XG";
	if (whom.equals("users")) {
		EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_TUT_EMAIL);
		if (comp == null)
			comp = uprof.createComparator(Constants.COMPARATOR_TUT_EMAIL, EdoceoComparator.TYPE_USER, new int[] { EdoceoComparator.ORDER_ASCENDING },
				new int[] { EdoceoComparator.SORT_USER_BY_LAST_NAME }, new String[] { "" });
		users = comp.get(0, Math.max(1, comp.getItemCount()));
		sortUrl = uprof.getCommand(Constants.CMD_TUT_COM_SORT) + "?whom=" + whom + "&amp;colindex=0&amp;orderby=";
	} else if (whom.equals("course_users")) {
		users = aprof.getCurrentCourseGroup().getUsers();
	} else if (whom.equals("kurz_users")) {
		users = aprof.getUsers(aprof.getCurrentCourse());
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
	String[] choices = { "users", "all", "cgroups", "courses" };
	int listCmd = Constants.CMD_TUT_COM, sendCmd = Constants.CMD_TUT_COM_ADD;
%><%@ include file="/page/inc/mail_form.jspf" %>
