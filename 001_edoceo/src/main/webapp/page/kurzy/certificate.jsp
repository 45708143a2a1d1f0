<%@ include file="/page/inc/page.jspf" %><%-- the certificate of a course: print it (command 588) --%><%
	CoursePackage cp = (CoursePackage) request.getAttribute("learn.current.course");
	String cpid = "?cpid=" + cp.getID();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= cp.getTitle() %></h1>
<p><%= app.getLocalize(pageId, "printed", locale) %> <%= cp.getCertificatePrintCount() %><%= cp.getLastPrintDate() == null ? "" : ", " + StringUtils.formatDate(cp.getLastPrintDate()) %></p>
<p><a href="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_CERTIFICATE_PRINT) + cpid %>" target="_blank"><%= app.getLocalize(pageId, "print", locale) %></a>
<% if (!cp.isAbsolved()) { %>| <a href="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_ABSOLVE) + cpid %>" target="_top"><%= app.getLocalize(pageId, "absolve", locale) %></a><% } %></p>
</body>
</html>
