<%@ include file="/page/inc/page.jspf" %><%-- the course window: the navigation (frame right) and the course pages (frame main) --%><%
	CoursePackage cp = (CoursePackage) request.getAttribute("learn.current.course");
%><html>
<head><title><%= cp.getTitle() %></title></head>
<frameset cols="200,*">
	<frame name="right" src="<%= uprof.getCommand(Constants.CMD_COURSE_PAGE_CONTROL) %>?cpid=<%= cp.getID() %>">
	<frame name="main" src="<%= uprof.getCommand(Constants.CMD_LRN_NAVIGATE) %>?cpid=<%= cp.getID() %>&amp;topic=current">
</frameset>
</html>
