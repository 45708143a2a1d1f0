<%@ include file="/page/inc/page.jspf" %><%@ page import="com.ralnono.edoceo.comparators.DiscussionHierarchyComparator" %><%-- the discussion forum as a tree
	(comparator 1035: the replies to me or to all, by course; expanded, collapsed and filtered by ChatHandler.chat_filter);
	subject and body are stored made safe --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	DiscussionHierarchyComparator comp = (DiscussionHierarchyComparator) uprof.getComparator(Constants.COMPARATOR_LRN_CHAT_VIEW);
	if (comp == null)
		comp = (DiscussionHierarchyComparator) uprof.createComparator(Constants.COMPARATOR_LRN_CHAT_VIEW,
			EdoceoComparator.TYPE_DISCUSSION_HIERARCHY, new int[] { EdoceoComparator.ORDER_ASCENDING }, new int[] { EdoceoComparator.SORT_DISCUSSION_BY_TO_USER },
			new String[] { String.valueOf(uprof.getID()) });
	Object[] messages = comp.get(0, Math.max(1, comp.getItemCount()));
	boolean body = uprof.getSettings().showChatMessageBody();
	Course[] courses = uprof.getCourses();
	String filter = uprof.getCommand(Constants.CMD_LRN_CHAT_FILTER);
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<p>
<a href="<%= uprof.getCommand(Constants.CMD_LRN_CHAT_NEW) %>"><%= app.getLocalize(pageId, "new", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_LRN_CHAT_LIST) %>?sort_show=true"><%= app.getLocalize(pageId, "sorted", locale) %></a> |
<a href="<%= filter %>?expandall=true"><%= app.getLocalize(pageId, "expandall", locale) %></a> |
<a href="<%= filter %>?collapseall=true"><%= app.getLocalize(pageId, "collapseall", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_LRN_CHAT_LIST) %>?writetextmessage=<%= !body %>"><%= app.getLocalize(pageId, body ? "hidebody" : "showbody", locale) %></a>
</p>
<form method="post" action="<%= filter %>">
<input type="hidden" name="comit_filter" value="true">
<input type="hidden" name="orderby" value="<%= EdoceoComparator.SORT_DISCUSSION_BY_TO_USER %>">
<input type="hidden" name="filter" value="<%= uprof.getID() %>">
<select name="selcourse"><option value="-1"><%= app.getLocalize(pageId, "all", locale) %></option>
<option value="0"><%= app.getLocalize(pageId, "general", locale) %></option>
<% for (int i = 0; i < courses.length; i++) { %><option value="<%= courses[i].getID() %>"><%= h(courses[i].getTitle()) %></option><% } %>
</select>
<input type="submit" value="<%= app.getLocalize(pageId, "filter", locale) %>">
</form>
<table>
<% for (int i = 0; i < messages.length; i++) {
	ChatMessage msg = (ChatMessage) messages[i];
	User sender = uprof.getAnyUser(msg.getUserID()); %>
<tr><td style="padding-left: <%= msg.getDepth() * 20 %>px">
<% if (comp.hasChildren(msg.getID())) { %><a href="<%= filter %>?expcolnodeid=<%= msg.getID() %>"><%= comp.isExpanded(msg.getID()) ? "-" : "+" %></a><% } %>
<a href="<%= uprof.getCommand(Constants.CMD_LRN_CHAT_MESSAGE) %>?did=<%= msg.getID() %>&amp;general=yes"><%= msg.getSubject() %></a></td>
<td><%= h(sender.getFirstName()) %> <%= h(sender.getLastName()) %></td>
<td><%= msg.getCourseID() > 0 ? h(uprof.getCourse(msg.getCourseID()).getTitle()) : app.getLocalize(pageId, "general", locale) %></td>
<td><%= StringUtils.formatDateTime(msg.getDate()) %></td></tr>
<% if (body) { %><tr><td colspan="4"><%= msg.getBody() %></td></tr><% } %>
<% } %>
</table>
</body>
</html>
