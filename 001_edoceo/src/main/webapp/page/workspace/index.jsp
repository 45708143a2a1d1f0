<%@ include file="/page/inc/page.jspf" %><%-- the workspace shell: top frame, menu and the document frame the pages open in; a hidden frame keeps the session alive --%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<frameset rows="80,*,0">
	<frame name="topframe" src="<%= uprof.getCommand(Constants.CMD_PROFILE_TOP_FRAME) %>">
	<frameset cols="200,*">
		<frame name="menu" src="<%= uprof.getCommand(Constants.CMD_PROFILE_MENU) %>">
		<frame name="document" src="<%= uprof.getCommand(Constants.CMD_PROFILE_PROPERTIES) %>">
	</frameset>
	<frame name="refresh" src="<%= SecurityController.getCommand(Constants.CMD_SEC_REFRESH_ACTIVITY) %>">
</frameset>
</html>
