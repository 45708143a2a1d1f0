<%@ include file="/page/inc/page.jspf" %><%-- one post of the forum (ChatHandler.view_message: message) and the reply to it; subject and body are stored made safe --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	ChatMessage msg = (ChatMessage) request.getAttribute("message");
	User sender = uprof.getAnyUser(msg.getUserID());
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= msg.getSubject() %></h1>
<p><%= h(sender.getFirstName()) %> <%= h(sender.getLastName()) %>, <%= StringUtils.formatDateTime(msg.getDate()) %>
<%= msg.getCourseID() > 0 ? ", " + h(uprof.getCourse(msg.getCourseID()).getTitle()) : "" %></p>
<div><%= msg.getBody() %></div>
<h2><%= app.getLocalize(pageId, "reply", locale) %></h2>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_LRN_CHAT_CREATE) %>">
<input type="hidden" name="comparatorgroup" value="-1">
<input type="hidden" name="general" value="yes">
<input type="hidden" name="did" value="<%= msg.getID() %>">
<input type="hidden" name="cpid" value="<%= msg.getCourseID() %>">
<input type="hidden" name="to_userid" value="0">
<table>
<tr><td><%= app.getLocalize(pageId, "subject", locale) %></td><td><input name="subject" size="60" value="Re: <%= msg.getSubject() %>"></td></tr>
<tr><td><%= app.getLocalize(pageId, "body", locale) %></td><td><textarea name="body" rows="10" cols="60"></textarea></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "send", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_LRN_CHAT_LIST) %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
</body>
</html>
