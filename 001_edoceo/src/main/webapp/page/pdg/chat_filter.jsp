<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the pedagog: the posts sorted --%><%
	int compId = Constants.COMPARATOR_PDG_CHAT_FILTER, listCmd = Constants.CMD_PDG_CHAT_DEFAULT, filterCmd = Constants.CMD_PDG_CHAT_FILTER, viewCmd = Constants.CMD_PDG_CHAT_VIEW, replyCmd = Constants.CMD_PDG_CHAT_MESSAGE, newCmd = Constants.CMD_PDG_CHAT_NEW, removeCmd = 0, editCmd = 0;
	boolean sorted = true;
%><%@ include file="/page/inc/chat_list.jspf" %>
