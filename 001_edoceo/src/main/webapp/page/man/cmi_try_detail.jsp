<%-- the tries of a CMI attempt (page 190): the pedagog's page 253 --%><%@ include file="/page/pdg/cmi_try_detail.jsp" %>
