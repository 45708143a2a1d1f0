<%@ include file="/page/inc/page.jspf" %><%-- the end of the course: absolve it, the feedback questionnaire, the certificate --%><%
	CoursePackage cp = (CoursePackage) request.getAttribute("learn.current.course");
	String cpid = "?cpid=" + cp.getID();
%><html>
<head><title><%= cp.getTitle() %></title></head>
<body onload="if (parent.right) parent.right.setNavigation('', false, '<%= cp.getCurrentPage().getStatus() %>', <%= cp.getCountVisitPages() * 100 / cp.getCountPages() %>, 'OK', '')">
<h1><%= cp.getTitle() %></h1>
<p><%= app.getLocalize(pageId, "end", locale) %></p>
<p><%= cp.getEpilog() %></p>
<p><%= app.getLocalize(pageId, "visited", locale) %> <%= cp.getCountVisitPages() %> / <%= cp.getCountPages() %></p>
<ul>
<li><a href="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_FEEDBACK_SHOW) + cpid %>"><%= app.getLocalize(pageId, "feedback", locale) %></a></li>
<% if (cp.isCertificate()) { %><li><a href="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_CERTIFICATE) + cpid %>"><%= app.getLocalize(pageId, "certificate", locale) %></a></li><% } %>
<% if (cp.isDemo()) { %><li><a href="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_DEMO) + cpid %>"><%= app.getLocalize(pageId, "demo", locale) %></a></li><% } %>
<% if (!cp.isAbsolved()) { %><li><a href="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_ABSOLVE) + cpid %>" target="_top"><%= app.getLocalize(pageId, "absolve", locale) %></a></li><% } %>
</ul>
</body>
</html>
