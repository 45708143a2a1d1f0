<%@ include file="/page/inc/page.jspf" %><%-- a course opened for the first time: what it is, start it --%><%
	CoursePackage cp = (CoursePackage) request.getAttribute("learn.current.course");
%><html>
<head><title><%= cp.getTitle() %></title></head>
<body>
<h1><%= cp.getTitle() %></h1>
<p><%= cp.getCourseDescription() %></p>
<table>
<tr><td><%= app.getLocalize(pageId, "code", locale) %></td><td><%= cp.getCourseCode() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "author", locale) %></td><td><%= cp.getCourseAuthor() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "time", locale) %></td><td><%= cp.getTypicalLearningTime() %></td></tr>
<tr><td><%= app.getLocalize(pageId, "validto", locale) %></td><td><%= cp.getValidTo() %></td></tr>
<% if (cp.getCredit() > 0) { %>
<tr><td><%= app.getLocalize(pageId, "credit", locale) %></td><td><%= cp.getCredit() %></td></tr>
<% } %>
</table>
<p>
<a href="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_CREATE) %>?cpid=<%= cp.getID() %>"><%= app.getLocalize(pageId, "start", locale) %></a>
<% if (!cp.isMandatory() && !cp.isAbsolved()) { %>| <a href="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_REMOVE) %>?cpid=<%= cp.getID() %>"><%= app.getLocalize(pageId, "remove", locale) %></a><% } %>
<% if (cp.isDemo()) { %>| <a href="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_DEMO) %>?cpid=<%= cp.getID() %>"><%= app.getLocalize(pageId, "order", locale) %></a><% } %>
| <a href="javascript:window.close()"><%= app.getLocalize(pageId, "close", locale) %></a>
</p>
</body>
</html>
