<%-- the CMI comments (page 191): the pedagog's page 254 --%><%@ include file="/page/pdg/cmi_comment_detail.jsp" %>
