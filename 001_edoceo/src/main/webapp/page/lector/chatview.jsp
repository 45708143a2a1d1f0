<%@ include file="/page/inc/page.jspf" %><%-- the discussion forum for the tutor: one post --%><%
	int listCmd = Constants.CMD_TUT_CHAT_DEFAULT, replyCmd = Constants.CMD_TUT_CHAT_SHOW, removeCmd = Constants.CMD_TUT_CHAT_REMOVE, editCmd = 0;
%><%@ include file="/page/inc/chat_view.jspf" %>
