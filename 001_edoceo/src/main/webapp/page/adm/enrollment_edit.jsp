<%@ include file="/page/inc/page.jspf" %><%@ page import="com.ralnono.edoceo.domain.CourseResultObject,com.ralnono.edoceo.utils.DateUtils,com.ralnono.edoceo.user.extend.AdvancedProfileImpl" %><%--
	an enrolment: the one of eid in the URL, or the current one an error of /enrollment/update
	leads back to; its fields as /enrollment/update reads them (disabled=yes keeps it enabled, end "-" is
	none). The pedagog's page 317 is this page too, with these texts (page 192). --%><%!
	static String h(String s) { s = StringUtils.getEntityString(s, true); return s == null ? "" : s; }
%><%
	boolean adm = uprof instanceof AdminProfile;
	int eid = StringUtils.parseInt(request.getParameter("eid"));
	CourseResultObject e = (eid == 0) ? ((AdvancedProfileImpl) uprof).getCurrentCourseResult()
		: adm ? ((AdminProfile) uprof).getEnrollment(eid) : ((PedagogProfile) uprof).getEnrollment(eid);
	DateUtils dates = DateUtils.getDateInstance(locale);
	String[] choices = { "yes", "no" };
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_EDIT, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_EDIT, "title", locale) %> <%= e.getID() %></h1>
<form method="post" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_ENROLLMENTS_UPDATE : Constants.CMD_PDG_ENROLLMENTS_UPDATE) %>">
<input type="hidden" name="eid" value="<%= e.getID() %>">
<table>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_EDIT, "user", locale) %></td><td><input name="uid" size="6" value="<%= e.getUserID() %>">
<%= h(uprof.getAnyUser(e.getUserID()).getUserName()) %></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_EDIT, "course", locale) %></td><td><input name="cid" size="6" value="<%= e.getCourseID() %>">
<%= h(uprof.getCourse(e.getCourseID()).getTitle()) %></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_EDIT, "absolved", locale) %></td><td><select name="absolved">
<% for (int i = 0; i < 2; i++) { %><option value="<%= choices[i] %>"<%= e.absolved() == (i == 0) ? " selected" : "" %>><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_EDIT, choices[i], locale) %></option><% } %>
</select></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_EDIT, "enabled", locale) %></td><td><select name="disabled">
<% for (int i = 0; i < 2; i++) { %><option value="<%= choices[i] %>"<%= e.enabled() == (i == 0) ? " selected" : "" %>><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_EDIT, choices[i], locale) %></option><% } %>
</select></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_EDIT, "start", locale) %></td><td><input name="start" value="<%= dates.format(e.getStartLearn()) %>"></td></tr>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_EDIT, "end", locale) %></td><td><input name="end" value="<%= e.getEndLearn() == null ? "-" : dates.format(e.getEndLearn()) %>"></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_EDIT, "save", locale) %>">
</form>
</body>
</html>
