<%-- the pedagog's picture and media of a question (page 320) are the administrator's page 319 --%><%@ include file="/page/adm/upload_picture.jsp" %>
