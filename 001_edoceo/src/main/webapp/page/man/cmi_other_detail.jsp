<%-- the CMI attempts and objectives (page 189): the pedagog's page 252 --%><%@ include file="/page/pdg/cmi_other_detail.jsp" %>
