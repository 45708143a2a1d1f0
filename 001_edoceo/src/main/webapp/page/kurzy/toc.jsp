<%@ include file="/page/inc/page.jspf" %><%@ page import="com.ralnono.edoceo.course.PackageImpl" %><%-- the table of contents of the course --%><%
	CoursePackage cp = (CoursePackage) request.getAttribute("learn.current.course");
	Page[] pages = cp.getPages();
	int[] depth = ((PackageImpl) cp).getPagesDetp();
	String go = uprof.getCommand(Constants.CMD_LRN_NAVIGATE) + "?cpid=" + cp.getID() + "&amp;topic=ident,";
%><html>
<head><title><%= cp.getTitle() %></title></head>
<body onload="if (parent.right) parent.right.setNavigation('', false, '<%= cp.getCurrentPage().getStatus() %>', <%= cp.getCountVisitPages() * 100 / cp.getCountPages() %>, 'OK', '')">
<h1><%= cp.getTitle() %></h1>
<p><%= app.getLocalize(pageId, "visited", locale) %> <%= cp.getCountVisitPages() %> / <%= cp.getCountPages() %></p>
<% for (int i = 0; i < pages.length; i++) {
	String note = StringUtils.getEntityString(pages[i].getNote(), true); %>
<div style="padding-left: <%= 2 * depth[i] %>em"><%= pages[i] == cp.getLastVisitedPage() ? "&raquo; " : "" %><a href="<%= go + pages[i].getIdent() %>"><%= pages[i].getTitle() %></a>
<%= pages[i].getType() == Page.TYPE_TEST ? app.getLocalize(pageId, "test", locale) : "" %>
<%= pages[i].isVisited() ? app.getLocalize(pageId, "done", locale) : "" %>
<%= note == null || note.length() == 0 ? "" : "<i>(" + note + ")</i>" %></div>
<% } %>
</body>
</html>
