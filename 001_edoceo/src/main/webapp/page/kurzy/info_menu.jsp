<%@ include file="/page/inc/page.jspf" %><%-- the menu of a course's information sheet: general information, syllabus, the student's term --%><%
	String cpid = StringUtils.getEntityString(request.getParameter("cpid"), true);
	String syllabus = (String) request.getAttribute("syllabus");
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<a href="<%= uprof.getCommand(Constants.CMD_COURSE_GENERAL_INFO) %>?cpid=<%= cpid %>" target="info"><%= app.getLocalize(pageId, "general", locale) %></a><br>
<% if (syllabus != null) { %><a href="<%= StringUtils.getEntityString(syllabus, true) %>" target="info"><%= app.getLocalize(pageId, "syllabus", locale) %></a><br><% } %>
<% if (uprof instanceof StudentProfile && ((StudentProfile) uprof).getUserTerm(StringUtils.parseInt(cpid)) != null) { %>
<a href="<%= uprof.getCommand(Constants.CMD_LRN_TERM_DETAIL) %>?cpid=<%= cpid %>" target="info"><%= app.getLocalize(pageId, "term", locale) %></a><br>
<% } %>
<a href="JavaScript:top.close();"><%= app.getLocalize(pageId, "close", locale) %></a>
</body>
</html>
