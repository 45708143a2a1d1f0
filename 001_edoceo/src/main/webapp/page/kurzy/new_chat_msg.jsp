<%@ include file="/page/inc/page.jspf" %><%-- a new post of a course's forum (parameter cpid), to all or to its tutor (CourseChatHandler.add),
	or a mail to the course's tutors (ChatHandler.send) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	int cpid = StringUtils.parseInt(request.getParameter("cpid"));
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %> <%= h(uprof.getCourse(cpid).getTitle()) %></h1>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_COURSE_CHAT_CREATE) %>">
<input type="hidden" name="comparatorgroup" value="-1">
<input type="hidden" name="cpid" value="<%= cpid %>">
<table>
<tr><td><%= app.getLocalize(pageId, "subject", locale) %></td><td><input name="subject" size="60"></td></tr>
<tr><td><%= app.getLocalize(pageId, "body", locale) %></td><td><textarea name="body" rows="10" cols="60"></textarea></td></tr>
</table>
<label><input type="checkbox" name="fortutor" value="true"> <%= app.getLocalize(pageId, "fortutor", locale) %></label>
<input type="submit" value="<%= app.getLocalize(pageId, "send", locale) %>">
<a href="<%= uprof.getCommand(Constants.CMD_COURSE_CHAT_LIST) %>?cpid=<%= cpid %>"><%= app.getLocalize(pageId, "back", locale) %></a>
</form>
<h2><%= app.getLocalize(pageId, "mail", locale) %></h2>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_LRN_CHAT_SEND) %>">
<input type="hidden" name="general" value="yes">
<input type="hidden" name="cpid" value="<%= cpid %>">
<table>
<tr><td><%= app.getLocalize(pageId, "subject", locale) %></td><td><input name="subject" size="60"></td></tr>
<tr><td><%= app.getLocalize(pageId, "body", locale) %></td><td><textarea name="body" rows="10" cols="60"></textarea></td></tr>
</table>
<input type="submit" value="<%= app.getLocalize(pageId, "mailsend", locale) %>">
</form>
</body>
</html>
