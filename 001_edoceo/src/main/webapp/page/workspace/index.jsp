<%@ include file="/page/inc/page.jspf" %><%-- the workspace shell: top frame, menu and the document frame the pages open in; a hidden frame keeps the session alive --%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<frameset rows="80,*,0">
	<frame name="topframe" src="<%= uprof.getCommand(595) %>">
	<frameset cols="200,*">
		<frame name="menu" src="<%= uprof.getCommand(605) %>">
		<frame name="document" src="<%= uprof.getCommand(105) %>">
	</frameset>
	<frame name="refresh" src="<%= SecurityController.getCommand(349) %>">
</frameset>
</html>
