<%@ include file="/page/inc/page.jspf" %><%-- a mail to users or groups (admin SysEmailHandler): "whom" says to whom, all users through
	comparator 1014, logged-in users, user or course groups (XG<id>), or the members of the current group --%><%
	String whom = request.getParameter("whom") == null ? "all" : request.getParameter("whom");
	AdminProfile aprof = (AdminProfile) uprof;
	Object[] users = null;
	String sortUrl = null;
	int[] gids = null;
	String[] gnames = null;
	String gprefix = "XG";
	int sendCmd = Constants.CMD_ADM_EMAIL_SEND;
	if (whom.equals("all") || whom.equals("users")) {
		EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_ADM_EMAIL);
		if (comp == null)
			comp = uprof.createComparator(Constants.COMPARATOR_ADM_EMAIL, EdoceoComparator.TYPE_USER, new int[] { EdoceoComparator.ORDER_ASCENDING },
				new int[] { EdoceoComparator.SORT_USER_BY_LAST_NAME }, new String[] { "" });
		users = comp.get(0, Math.max(1, comp.getItemCount()));
		sortUrl = uprof.getCommand(Constants.CMD_ADM_EMAIL_SORT) + "?whom=" + whom + "&amp;colindex=0&amp;orderby=";
	} else if (whom.equals("logusers")) {
		users = aprof.getLogedUsers();
	} else if (whom.equals("group_users")) {
		users = aprof.getCurrentUserGroup().getUsers();
	} else if (whom.equals("course_users")) {
		users = aprof.getCurrentCourseGroup().getUsers();
	} else if (whom.equals("ugroups")) {
		UserGroup[] groups = aprof.getUserGroups();
		gids = new int[groups.length];
		gnames = new String[groups.length];
		for (int i = 0; i < groups.length; i++) { gids[i] = groups[i].getID(); gnames[i] = groups[i].getName(); }
	} else if (whom.equals("cgroups")) {
		CourseGroup[] groups = aprof.getCourseGroups();
		gids = new int[groups.length];
		gnames = new String[groups.length];
		for (int i = 0; i < groups.length; i++) { gids[i] = groups[i].getID(); gnames[i] = groups[i].getName(); }
	}
	String[] choices = { "all", "logusers", "ugroups", "cgroups" };
	int listCmd = Constants.CMD_ADM_EMAIL_LIST;
%><%@ include file="/page/inc/mail_form.jspf" %>
