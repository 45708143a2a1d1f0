<%@ include file="/page/inc/page.jspf" %><%-- a condition of the course ("course") or of the page ("page") is not met --%><%
	CoursePackage cp = (CoursePackage) request.getAttribute("learn.current.course");
	boolean course = "course".equals(request.getAttribute("type"));
%><html>
<head><title><%= request.getAttribute("title") %></title></head>
<body<% if (!course) { %> onload="if (parent.right) parent.right.setNavigation('', false, '<%= cp.getCurrentPage().getStatus() %>', <%= cp.getCountVisitPages() * 100 / cp.getCountPages() %>, 'OK', '')"<% } %>>
<h1><%= request.getAttribute("title") %></h1>
<p><%= app.getLocalize(pageId, course ? "course" : "page", locale) %></p>
<p id="message"><%= request.getAttribute("msg") %></p>
<% if (course) { %><p><a href="javascript:window.close()"><%= app.getLocalize(pageId, "close", locale) %></a></p><% } %>
</body>
</html>
