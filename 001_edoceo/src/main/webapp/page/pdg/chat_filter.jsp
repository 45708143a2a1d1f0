<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the pedagog: the posts sorted --%><%
	int compId = Constants.COMPARATOR_PDG_CHAT_FILTER, listCmd = 465, filterCmd = 467, viewCmd = 466, replyCmd = 468, newCmd = 470, removeCmd = 0, editCmd = 0;
	boolean sorted = true;
%><%@ include file="/page/inc/chat_list.jspf" %>
