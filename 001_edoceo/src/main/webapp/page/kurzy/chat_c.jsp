<%@ include file="/page/inc/page.jspf" %><%@ page import="com.ralnono.edoceo.comparators.DiscussionHierarchyComparator" %><%-- the forum of one course
	(parameter cpid) as a tree: comparator 1044 + cpid * 10000, the course's posts, expanded and collapsed by CourseChatHandler.chat_filter;
	subject and body are stored made safe --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	int cpid = StringUtils.parseInt(request.getParameter("cpid"));
	int id = Constants.COMPARATOR_COURSE_CHAT_VIEW + cpid * 10000;
	DiscussionHierarchyComparator comp = (DiscussionHierarchyComparator) uprof.getComparator(id);
	if (comp == null)
		comp = (DiscussionHierarchyComparator) uprof.createComparator(id, EdoceoComparator.TYPE_DISCUSSION_HIERARCHY, new int[] { EdoceoComparator.ORDER_NONE, EdoceoComparator.ORDER_ASCENDING },
			new int[] { EdoceoComparator.SORT_DISCUSSION_BY_COURSE_ID, EdoceoComparator.SORT_DISCUSSION_BY_TO_USER },
			new String[] { String.valueOf(cpid), String.valueOf(uprof.getID()) });
	Object[] messages = comp.get(0, Math.max(1, comp.getItemCount()));
	boolean body = uprof.getSettings().showChatMessageBody();
	String filter = uprof.getCommand(Constants.CMD_COURSE_CHAT_FILTER) + "?cpid=" + cpid + "&amp;";
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %> <%= h(uprof.getCourse(cpid).getTitle()) %></h1>
<p>
<a href="<%= uprof.getCommand(Constants.CMD_COURSE_CHAT_NEW) %>?cpid=<%= cpid %>"><%= app.getLocalize(pageId, "new", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_COURSE_CHAT_LIST) %>?cpid=<%= cpid %>&amp;sort_show=true"><%= app.getLocalize(pageId, "sorted", locale) %></a> |
<a href="<%= filter %>expandall=true"><%= app.getLocalize(pageId, "expandall", locale) %></a> |
<a href="<%= filter %>collapseall=true"><%= app.getLocalize(pageId, "collapseall", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_COURSE_CHAT_LIST) %>?cpid=<%= cpid %>&amp;writetextmessage=<%= !body %>"><%= app.getLocalize(pageId, body ? "hidebody" : "showbody", locale) %></a>
</p>
<table>
<% for (int i = 0; i < messages.length; i++) {
	ChatMessage msg = (ChatMessage) messages[i];
	User sender = uprof.getAnyUser(msg.getUserID()); %>
<tr><td style="padding-left: <%= msg.getDepth() * 20 %>px">
<% if (comp.hasChildren(msg.getID())) { %><a href="<%= filter %>expcolnodeid=<%= msg.getID() %>"><%= comp.isExpanded(msg.getID()) ? "-" : "+" %></a><% } %>
<a href="<%= uprof.getCommand(Constants.CMD_COURSE_CHAT_MESSAGE) %>?did=<%= msg.getID() %>&amp;cpid=<%= cpid %>"><%= msg.getSubject() %></a></td>
<td><%= h(sender.getFirstName()) %> <%= h(sender.getLastName()) %></td><td><%= StringUtils.formatDateTime(msg.getDate()) %></td></tr>
<% if (body) { %><tr><td colspan="3"><%= msg.getBody() %></td></tr><% } %>
<% } %>
</table>
</body>
</html>
