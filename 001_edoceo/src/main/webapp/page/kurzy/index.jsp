<%@ include file="/page/inc/page.jspf" %><%-- the course window: the navigation (frame right) and the course pages (frame main) --%><%
	CoursePackage cp = (CoursePackage) request.getAttribute("learn.current.course");
%><html>
<head><title><%= cp.getTitle() %></title></head>
<frameset cols="200,*">
	<frame name="right" src="<%= uprof.getCommand(599) %>?cpid=<%= cp.getID() %>">
	<frame name="main" src="<%= uprof.getCommand(107) %>?cpid=<%= cp.getID() %>&amp;topic=current">
</frameset>
</html>
