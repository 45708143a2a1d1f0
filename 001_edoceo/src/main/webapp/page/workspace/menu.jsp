<%@ include file="/page/inc/page.jspf" %><%-- the workspace menu: the first page of each job of the profile's type, opened in the document frame;
	comparatorgroup -1 (no group) packs every list, so that they are read again --%><%
	int type = uprof.getType();
	int[] cmds;
	switch (type)
	{
	case User.TYPE_USER:
		cmds = new int[] { Constants.CMD_LRN_COURSE_LIST, Constants.CMD_LRN_COURSE_CATALOG, Constants.CMD_NOMINATION_SHOW, Constants.CMD_LRN_CHAT_LIST, Constants.CMD_COURSE_RESULTS_GET };
		break;
	case User.TYPE_LECTOR:
		cmds = new int[] { Constants.CMD_TUT_COURSE_LIST, Constants.CMD_TUT_USER_LIST, Constants.CMD_TUT_CAT_ALL, Constants.CMD_TUT_CHAT_DEFAULT, Constants.CMD_TUT_COM, Constants.CMD_TUT_EXPORT_SELECT_COURSES };
		break;
	case User.TYPE_ADMIN:
		cmds = new int[] { Constants.CMD_ADM_USER_LIST, Constants.CMD_ADM_SYS_LIST_LOGGED, Constants.CMD_ADM_INFO_LIST, Constants.CMD_ADM_USER_IMPORT_FORM, Constants.CMD_ADM_QUALIFICATION_LIST, Constants.CMD_ADM_USER_GROUP_LIST, Constants.CMD_ADM_GROUP_LIST, Constants.CMD_ADM_COURSE_LIST, Constants.CMD_ADM_COURSE_ADD, Constants.CMD_ADM_COURSE_TERMS_LIST, Constants.CMD_ADM_COND_DEFAULT, Constants.CMD_ADM_TESTS_LIST, Constants.CMD_ADM_DB_DEFAULT, Constants.CMD_ADM_ROLE_LIST, Constants.CMD_ADM_EXPORT_USERS_COLUMNS, Constants.CMD_ADM_VSE_IMPORT, Constants.CMD_ADM_AGENT_CONFIG_SHOW, Constants.CMD_ADM_CHAT_LIST, Constants.CMD_ADM_EMAIL_LIST };
		break;
	case User.TYPE_MANAGER:
		cmds = new int[] { Constants.CMD_MAN_USER_DEFAULT, Constants.CMD_MAN_CAT_DEFAULT, Constants.CMD_MAN_GROUP_DEFAULT, Constants.CMD_MAN_URGENT_DEFAULT, Constants.CMD_MAN_NOMINATED_USERS, Constants.CMD_MAN_NOMINATED_COURSES, Constants.CMD_MAN_NOMINATIONS_ALL_HR_COURSES, Constants.CMD_MAN_TERMREQUEST_USERS, Constants.CMD_MAN_WAITINGLIST_COURSES, Constants.CMD_MAN_EXPORT_NOMINATIONS, Constants.CMD_MAN_QUALIFICATION_LIST, Constants.CMD_MAN_USER_EXPORT_WARNING, Constants.CMD_MAN_COM_LIST, Constants.CMD_MAN_CHAT_DEFAULT };
		break;
	case User.TYPE_PEDAGOG:
		cmds = new int[] { Constants.CMD_PDG_USERS_LIST, Constants.CMD_PDG_CAT_DEFAULT, Constants.CMD_PDG_CGROUP, Constants.CMD_PDG_URGENT_DEFAULT, Constants.CMD_PDG_CGROUP_MANAGE, Constants.CMD_PDG_COURSE_MANAGE, Constants.CMD_PDG_COURSE_ADD, Constants.CMD_PDG_COURSE_TERMS_LIST, Constants.CMD_PDG_ENROLLMENTS_LIST, Constants.CMD_PDG_COM_LIST, Constants.CMD_PDG_CHAT_DEFAULT };
		break;
	default:
		cmds = new int[0];
	}
	int[] common = { Constants.CMD_PROFILE_PROPERTIES, Constants.CMD_PROFILE_FAQ_LIST, Constants.CMD_PROFILE_HELP_MENU };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<% for (int i = 0; i < cmds.length; i++) { %>
<a href="<%= uprof.getCommand(cmds[i]) %>?comparatorgroup=-1" target="document"><%= app.getLocalize(pageId, type + "." + cmds[i], locale) %></a><br>
<% } %>
<% if (type == User.TYPE_ADMIN && app.hasSapModule()) { %>
<a href="<%= SapController.getCommand(Constants.CMD_SAP_IMPORT_WARNING) %>" target="document"><%= app.getLocalize(pageId, "sap.import", locale) %></a><br>
<a href="<%= SapController.getCommand(Constants.CMD_SAP_EXPORT_WARNING) %>" target="document"><%= app.getLocalize(pageId, "sap.export", locale) %></a><br>
<% } %>
<hr>
<% for (int i = 0; i < common.length; i++) { %>
<a href="<%= uprof.getCommand(common[i]) %>" target="document"><%= app.getLocalize(pageId, "common." + common[i], locale) %></a><br>
<% } %>
</body>
</html>
