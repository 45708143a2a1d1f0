<%-- a mail to a learner at risk (page 96): the pedagog's page 281 --%><%@ include file="/page/pdg/contact.jsp" %>
