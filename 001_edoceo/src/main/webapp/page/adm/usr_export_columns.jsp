<%@ include file="/page/inc/page.jspf" %><%-- the columns of the user export (admin ExportHandler.warning reads one parameter per column) --%><%
	String[] columns = { "USRNAME", "PASSWORD", "PWDURATION", "TITUL", "FNAME", "LNAME", "COMPANY", "OFFICE",
		"WORKADDRESS", "HOMEADDRESS", "WORKTEL", "MOBILE", "EMAIL", "WORKHOUR", "CREDIT", "USECREDIT", "USERGROUP",
		"AUTHORIZATIONMETOD", "ITEMSPERPAGE", "SHOWCHATMESSAGEBODY", "CHATMESSAGESPERPAGE", "COSTCENTER", "ACTION",
		"FIRSTLOGON", "TYPE" };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_EXPORT_USERS_WARNING) %>">
<% for (int i = 0; i < columns.length; i++) { %>
<label><input type="checkbox" name="<%= columns[i] %>" value="true" checked><%= columns[i] %></label><br>
<% } %>
<input type="submit" value="<%= app.getLocalize(pageId, "export", locale) %>">
</form>
</body>
</html>
