<%-- the expired courses (page 283) are a variant of krize.jsp --%><%@ include file="/page/pdg/krize.jsp" %>
