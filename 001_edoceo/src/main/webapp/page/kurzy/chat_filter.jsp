<%@ include file="/page/inc/page.jspf" %><%-- the forum of one course (parameter cpid) as a sorted list: comparator 1045 + cpid * 10000, the course's posts,
	sorted and filtered by CourseChatHandler.chat_filter (the filter text applies to the sort column); subject and body are stored made safe --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	int cpid = StringUtils.parseInt(request.getParameter("cpid"));
	int id = Constants.COMPARATOR_COURSE_CHAT_FILTER + cpid * 10000;
	EdoceoComparator comp = uprof.getComparator(id);
	if (comp == null)
		comp = uprof.createComparator(id, EdoceoComparator.TYPE_DISCUSSION, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_DESCENDING },
			new int[] { EdoceoComparator.SORT_DISCUSSION_BY_COURSE_ID, EdoceoComparator.SORT_DISCUSSION_BY_DATE }, new String[] { String.valueOf(cpid), "" });
	Object[] messages = comp.get(0, Math.max(1, comp.getItemCount()));
	boolean body = uprof.getSettings().showChatMessageBody();
	String sort = uprof.getCommand(Constants.CMD_COURSE_CHAT_FILTER) + "?cpid=" + cpid + "&amp;sort_show=true&amp;comit_filter=true&amp;switch_direction=true&amp;orderby=";
	int[] cols = { EdoceoComparator.SORT_DISCUSSION_BY_SUBJECT, EdoceoComparator.SORT_DISCUSSION_BY_SENDER_NAME, EdoceoComparator.SORT_DISCUSSION_BY_DATE };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %> <%= h(uprof.getCourse(cpid).getTitle()) %></h1>
<p>
<a href="<%= uprof.getCommand(Constants.CMD_COURSE_CHAT_NEW) %>?cpid=<%= cpid %>"><%= app.getLocalize(pageId, "new", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_COURSE_CHAT_LIST) %>?cpid=<%= cpid %>"><%= app.getLocalize(pageId, "tree", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_COURSE_CHAT_LIST) %>?cpid=<%= cpid %>&amp;sort_show=true&amp;writetextmessage=<%= !body %>"><%= app.getLocalize(pageId, body ? "hidebody" : "showbody", locale) %></a>
</p>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_COURSE_CHAT_FILTER) %>">
<input type="hidden" name="cpid" value="<%= cpid %>">
<input type="hidden" name="sort_show" value="true">
<input type="hidden" name="comit_filter" value="true">
<select name="orderby"><% for (int i = 0; i < cols.length; i++) { %><option value="<%= cols[i] %>"><%= app.getLocalize(pageId, "col." + cols[i], locale) %></option><% } %>
<option value="<%= EdoceoComparator.SORT_DISCUSSION_BY_CONTENT %>"><%= app.getLocalize(pageId, "col." + EdoceoComparator.SORT_DISCUSSION_BY_CONTENT, locale) %></option></select>
<input name="filter">
<input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table>
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col." + cols[i], locale) %></a></th><% } %></tr>
<% for (int i = 0; i < messages.length; i++) {
	ChatMessage msg = (ChatMessage) messages[i];
	User sender = uprof.getAnyUser(msg.getUserID()); %>
<tr><td><a href="<%= uprof.getCommand(Constants.CMD_COURSE_CHAT_MESSAGE) %>?did=<%= msg.getID() %>&amp;cpid=<%= cpid %>"><%= msg.getSubject() %></a></td>
<td><%= h(sender.getFirstName()) %> <%= h(sender.getLastName()) %></td><td><%= StringUtils.formatDateTime(msg.getDate()) %></td></tr>
<% if (body) { %><tr><td colspan="3"><%= msg.getBody() %></td></tr><% } %>
<% } %>
</table>
</body>
</html>
