<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum as a sorted list (comparator 1036, sorted and filtered by ChatHandler.chat_filter:
	the filter text applies to the sort column); subject and body are stored made safe --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	EdoceoComparator comp = uprof.getComparator(Constants.COMPARATOR_LRN_CHAT_FILTER);
	if (comp == null)
		comp = uprof.createComparator(Constants.COMPARATOR_LRN_CHAT_FILTER, EdoceoComparator.TYPE_DISCUSSION, new int[] { EdoceoComparator.ORDER_DESCENDING },
			new int[] { EdoceoComparator.SORT_DISCUSSION_BY_DATE }, new String[] { "" });
	Object[] messages = comp.get(0, Math.max(1, comp.getItemCount()));
	boolean body = uprof.getSettings().showChatMessageBody();
	Course[] courses = uprof.getCourses();
	String sort = uprof.getCommand(Constants.CMD_LRN_CHAT_FILTER) + "?sort_show=true&amp;comit_filter=true&amp;switch_direction=true&amp;orderby=";
	int[] cols = { EdoceoComparator.SORT_DISCUSSION_BY_SUBJECT, EdoceoComparator.SORT_DISCUSSION_BY_SENDER_NAME,
		EdoceoComparator.SORT_DISCUSSION_BY_COURSE_NAME, EdoceoComparator.SORT_DISCUSSION_BY_DATE };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p>
<a href="<%= uprof.getCommand(Constants.CMD_LRN_CHAT_NEW) %>"><%= app.getLocalize(pageId, "new", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_LRN_CHAT_LIST) %>"><%= app.getLocalize(pageId, "tree", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_LRN_CHAT_LIST) %>?sort_show=true&amp;writetextmessage=<%= !body %>"><%= app.getLocalize(pageId, body ? "hidebody" : "showbody", locale) %></a>
</p>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_LRN_CHAT_FILTER) %>">
<input type="hidden" name="sort_show" value="true">
<input type="hidden" name="comit_filter" value="true">
<select name="orderby"><% for (int i = 0; i < cols.length; i++) { %><option value="<%= cols[i] %>"><%= app.getLocalize(pageId, "col." + cols[i], locale) %></option><% } %>
<option value="<%= EdoceoComparator.SORT_DISCUSSION_BY_CONTENT %>"><%= app.getLocalize(pageId, "col." + EdoceoComparator.SORT_DISCUSSION_BY_CONTENT, locale) %></option></select>
<input name="filter">
<select name="selcourse"><option value="-1"><%= app.getLocalize(pageId, "all", locale) %></option>
<option value="0"><%= app.getLocalize(pageId, "general", locale) %></option>
<% for (int i = 0; i < courses.length; i++) { %><option value="<%= courses[i].getID() %>"><%= h(courses[i].getTitle()) %></option><% } %>
</select>
<input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table>
<tr><% for (int i = 0; i < cols.length; i++) { %><th><a href="<%= sort + cols[i] %>"><%= app.getLocalize(pageId, "col." + cols[i], locale) %></a></th><% } %></tr>
<% for (int i = 0; i < messages.length; i++) {
	ChatMessage msg = (ChatMessage) messages[i];
	User sender = uprof.getAnyUser(msg.getUserID()); %>
<tr><td><a href="<%= uprof.getCommand(Constants.CMD_LRN_CHAT_MESSAGE) %>?did=<%= msg.getID() %>&amp;general=yes"><%= msg.getSubject() %></a></td>
<td><%= h(sender.getFirstName()) %> <%= h(sender.getLastName()) %></td>
<td><%= msg.getCourseID() > 0 ? h(uprof.getCourse(msg.getCourseID()).getTitle()) : app.getLocalize(pageId, "general", locale) %></td>
<td><%= StringUtils.formatDateTime(msg.getDate()) %></td></tr>
<% if (body) { %><tr><td colspan="4"><%= msg.getBody() %></td></tr><% } %>
<% } %>
</table>
</body>
</html>
