<%@ include file="/page/inc/page.jspf" %><%!
	static String e(String s) { String r = StringUtils.getEntityString(s, true); return r == null ? "" : r; }

	/** the pages from p on and their children, as nested lists with the learner's visits and time */
	static void toc(Page p, StringBuilder out)
	{
		out.append("<ul>");
		for (; p != null; p = p.getNext())
		{
			out.append("<li>").append(e(p.getTitle())).append(" (").append(p.getVisits()).append(", ")
				.append(StringUtils.formatTime(p.getTimeSpentMillis())).append(")");
			if (p.getChild() != null)
				toc(p.getChild(), out);
			out.append("</li>");
		}
		out.append("</ul>");
	}
%><%-- the contents of the current course with the current user's visits (also the manager's page 171) --%><%
	AdvancedProfile aprof = (AdvancedProfile) uprof;
	User user = aprof.getCurrentUser();
	CoursePackage cp = (CoursePackage) aprof.getCurrentCourse();
	StringBuilder tree = new StringBuilder();
	toc(cp.getContent(), tree);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= e(aprof.getCourse(cp.getID()).getTitle()) %></h1>
<h2><%= e(user.getFirstName()) %> <%= e(user.getLastName()) %> (<%= e(user.getUserName()) %>)</h2>
<p><%= app.getLocalize(pageId, "legend", locale) %></p>
<%= tree %>
<p><a href="<%= uprof.getCommand(uprof instanceof PedagogProfile ? Constants.CMD_PDG_USER_MESSAGE : Constants.CMD_MAN_USER_MESSAGE) %>?uid=<%= user.getID() %>&amp;cpid=<%= cp.getID() %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
