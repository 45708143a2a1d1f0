<%-- the absolved courses of a learner (page 223): the pedagog's page 246 --%><%@ include file="/page/pdg/user_stat_detail_abs.jsp" %>
