<%@ include file="/page/inc/page.jspf" %><%-- keeps the session alive (the workspace's hidden frame): asks for command 349 again after
	ten minutes, with the time of this refresh (SecurityHandler.refreshActivity: request attribute last) --%><html>
<head><meta http-equiv="refresh" content="600; url=<%= SecurityController.getCommand(Constants.CMD_SEC_REFRESH_ACTIVITY) %>?last=<%= request.getAttribute("last") %>"></head>
<body></body>
</html>
