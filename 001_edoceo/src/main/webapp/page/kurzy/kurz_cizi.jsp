<%@ include file="/page/inc/page.jspf" %><%-- an external course (another format) opened for the first time: start it --%><%
	CoursePackage cp = (CoursePackage) request.getAttribute("learn.current.course");
%><html>
<head><title><%= cp.getTitle() %></title></head>
<body>
<h1><%= cp.getTitle() %></h1>
<p><%= app.getLocalize(pageId, "external", locale) %></p>
<p><%= cp.getCourseDescription() %></p>
<% if (cp.getCredit() > 0) { %><p><%= app.getLocalize(pageId, "credit", locale) %> <%= cp.getCredit() %></p><% } %>
<p>
<a href="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_CREATE) %>?cpid=<%= cp.getID() %>"><%= app.getLocalize(pageId, "start", locale) %></a>
| <a href="javascript:window.close()"><%= app.getLocalize(pageId, "close", locale) %></a>
</p>
</body>
</html>
