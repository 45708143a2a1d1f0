<%@ include file="/page/inc/page.jspf" %><%-- the student's notes on the pages of the open course (command 598, cpid) --%><%
	CoursePackage cp = ((StudentProfile) uprof).getCoursePackage(StringUtils.parseInt(request.getParameter("cpid")));
	Page[] pages = cp.getPages();
	int count = 0;
%><html>
<head><title><%= cp.getTitle() %></title></head>
<body onload="if (parent.right) parent.right.setNavigation('', false, '<%= cp.getCurrentPage().getStatus() %>', <%= cp.getCountVisitPages() * 100 / cp.getCountPages() %>, 'OK', '')">
<h1><%= cp.getTitle() %> - <%= app.getLocalize(pageId, "title", locale) %></h1>
<table>
<% for (int i = 0; i < pages.length; i++) {
	String note = StringUtils.getEntityString(pages[i].getNote(), true);
	if (note != null && note.length() > 0) { count++; %>
<tr><td><%= pages[i].getPageNumber() %>. <a href="<%= uprof.getCommand(Constants.CMD_LRN_NAVIGATE) %>?cpid=<%= cp.getID() %>&amp;topic=ident,<%= pages[i].getIdent() %>"><%= pages[i].getTitle() %></a></td><td><%= note %></td></tr>
<% } } %>
</table>
<% if (count == 0) { %><p><%= app.getLocalize(pageId, "none", locale) %></p><% } %>
</body>
</html>
