<%@ include file="/page/inc/page.jspf" %><%-- the demo of a course: order the full version (command 586) --%><%
	CoursePackage cp = (CoursePackage) request.getAttribute("learn.current.course");
%><html>
<head><title><%= cp.getTitle() %></title></head>
<body>
<h1><%= cp.getTitle() %></h1>
<p><%= app.getLocalize(pageId, "demo", locale) %></p>
<p><%= cp.getCourseDescription() %></p>
<p><a href="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_ORDER) %>?cpid=<%= cp.getID() %>"><%= app.getLocalize(pageId, "order", locale) %></a>
| <a href="javascript:window.close()"><%= app.getLocalize(pageId, "close", locale) %></a></p>
</body>
</html>
