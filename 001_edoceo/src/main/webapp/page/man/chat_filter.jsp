<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the manager: the posts sorted --%><%
	int compId = Constants.COMPARATOR_MAN_CHAT_FILTER, listCmd = 179, filterCmd = 359, viewCmd = 257, replyCmd = 180, newCmd = 225, removeCmd = 0, editCmd = 0;
	boolean sorted = true;
%><%@ include file="/page/inc/chat_list.jspf" %>
