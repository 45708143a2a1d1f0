<%-- the HotMedia of a question (page 379) is the media page 378 --%><%@ include file="/page/adm/flashview.jsp" %>
