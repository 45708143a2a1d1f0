<%-- the CMI record of a learner (page 188): the pedagog's page 251 --%><%@ include file="/page/pdg/cmi_detail.jsp" %>
