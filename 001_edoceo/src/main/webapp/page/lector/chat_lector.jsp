<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the tutor: the discussion tree --%><%
	int compId = Constants.COMPARATOR_LECTOR_CHAT_VIEW, listCmd = 135, filterCmd = 360, viewCmd = 258, replyCmd = 139, newCmd = 228, removeCmd = 138, editCmd = 0;
	boolean sorted = false;
%><%@ include file="/page/inc/chat_list.jspf" %>
