<%@ include file="/page/inc/page.jspf" %><%-- information about the course: its metadata from the manifest --%><%
	CoursePackage cp = (CoursePackage) request.getAttribute("learn.current.course");
	String[][] rows = { { "catalogue", cp.getCatalogueNumber() },
		{ "author", cp.getCourseAuthor() }, { "owner", cp.getOwner() }, { "description", cp.getCourseDescription() },
		{ "time", cp.getTypicalLearningTime() }, { "created", cp.getCourseCreate() }, { "version", cp.getVersion() } };
	String[] materials = cp.getMaterials();
	User[] tutors = uprof.getLectors(cp);
%><html>
<head><title><%= cp.getTitle() %></title></head>
<body onload="if (parent.right) parent.right.setNavigation('', false, '<%= cp.getCurrentPage().getStatus() %>', <%= cp.getCountVisitPages() * 100 / cp.getCountPages() %>, 'OK', '')">
<h1><%= cp.getTitle() %></h1>
<table>
<% for (int i = 0; i < rows.length; i++) { %>
<tr><td><%= app.getLocalize(pageId, rows[i][0], locale) %></td><td><%= rows[i][1] %></td></tr>
<% } %>
<tr><td><%= app.getLocalize(pageId, "materials", locale) %></td><td><% for (int i = 0; i < materials.length; i++) { %><%= materials[i] %><br><% } %></td></tr>
<tr><td><%= app.getLocalize(pageId, "tutor", locale) %></td><td><% for (int i = 0; i < tutors.length; i++) { %><a href="<%= uprof.getCommand(Constants.CMD_LRN_CONTACT_MESSAGE_TUTOR) %>?cpid=<%= cp.getID() %>&amp;uid=<%= tutors[i].getID() %>&amp;utype=2"><%= StringUtils.getEntityString(tutors[i].getFirstName() + " " + tutors[i].getLastName(), true) %></a><br><% } %></td></tr>
</table>
</body>
</html>
