<%@ include file="/page/inc/page.jspf" %><%-- one post, to read only (ChatHandler.show_message: message); subject and body are stored made safe --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	ChatMessage msg = (ChatMessage) request.getAttribute("message");
	User sender = uprof.getAnyUser(msg.getUserID());
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= msg.getSubject() %></h1>
<p><%= h(sender.getFirstName()) %> <%= h(sender.getLastName()) %>, <%= StringUtils.formatDateTime(msg.getDate()) %></p>
<div><%= msg.getBody() %></div>
<p><a href="JavaScript:window.close();"><%= app.getLocalize(pageId, "close", locale) %></a></p>
</body>
</html>
