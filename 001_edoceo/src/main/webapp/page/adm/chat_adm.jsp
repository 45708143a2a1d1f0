<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the administrator: the discussion tree --%><%
	int compId = Constants.COMPARATOR_ADM_CHAT_VIEW, listCmd = 72, filterCmd = 362, viewCmd = 256, replyCmd = 205, newCmd = 204, removeCmd = 75, editCmd = 77;
	boolean sorted = false;
%><%@ include file="/page/inc/chat_list.jspf" %>
