<%@ include file="/page/inc/page.jspf" %><%-- a course's information sheet: its menu and the general information (CourseHandler.showInfoFrames) --%><%
	com.ralnono.edoceo.course.XMLManifest manifest = (com.ralnono.edoceo.course.XMLManifest) request.getAttribute("manifest");
	String cpid = StringUtils.getEntityString(request.getParameter("cpid"), true);
%><html>
<head><title><%= StringUtils.getEntityString(manifest.getTitle(), true) %></title></head>
<frameset cols="200,*">
	<frame name="infomenu" src="<%= uprof.getCommand(Constants.CMD_COURSE_GENERAL_INFO) %>?cpid=<%= cpid %>&amp;menu=true">
	<frame name="info" src="<%= uprof.getCommand(Constants.CMD_COURSE_GENERAL_INFO) %>?cpid=<%= cpid %>">
</frameset>
</html>
