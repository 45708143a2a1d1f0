<%@ include file="/page/inc/page.jspf" %><%-- a mail to users or user groups (manager MailHandler): "whom" says to whom, the manager's users
	through comparator 1021, his user groups, or the users of the current user group --%><%
	String whom = request.getParameter("whom") == null ? "all" : request.getParameter("whom");
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	Object[] users = null;
	String sortUrl = null;
	int[] gids = null;
	String[] gnames = null;
	String gprefix = "XG";
	if (whom.equals("all") || whom.equals("users")) {
		EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_MAN_EMAIL);
		if (comp == null)
			comp = uprof.createComparator(Constants.COMPARATOR_MAN_EMAIL, EdoceoComparator.TYPE_USER, new int[] { EdoceoComparator.ORDER_ASCENDING },
				new int[] { EdoceoComparator.SORT_USER_BY_LAST_NAME }, new String[] { "" });
		users = comp.get(0, Math.max(1, comp.getItemCount()));
		sortUrl = uprof.getCommand(Constants.CMD_MAN_COM_SORT) + "?whom=" + whom + "&amp;colindex=0&amp;orderby=";
	} else if (whom.equals("group_users")) {
		users = aprof.getCurrentUserGroup().getUsers();
	} else if (whom.equals("ugroups")) {
		UserGroup[] groups = aprof.getUserGroups();
		gids = new int[groups.length];
		gnames = new String[groups.length];
		for (int i = 0; i < groups.length; i++) { gids[i] = groups[i].getID(); gnames[i] = groups[i].getName(); }
	}
	String[] choices = { "all", "ugroups" };
	int listCmd = Constants.CMD_MAN_COM_LIST, sendCmd = Constants.CMD_MAN_COM_SEND;
%><%@ include file="/page/inc/mail_form.jspf" %>
