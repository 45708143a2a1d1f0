<%@ include file="/page/inc/page.jspf" %><%@ page import="org.w3c.dom.Node,org.w3c.dom.traversal.NodeIterator,com.ralnono.edoceo.utils.XmlUtil" %><%--
	the stored study data of an enrolment: the elements of its XML with their attributes, which /enrollment/detail
	hands over as the request attribute nodeIterator. The pedagog's page 318 is this page too, with these
	texts (page 181). --%><%!
	static String h(String s) { s = StringUtils.getEntityString(s, true); return s == null ? "" : s; }
%><%
	NodeIterator nodes = (NodeIterator) request.getAttribute("nodeIterator");
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_DETAIL, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_DETAIL, "title", locale) %> <%= h(request.getParameter("eid")) %></h1>
<table border="1">
<% for (Node node = nodes.nextNode(); node != null; node = nodes.nextNode()) { %>
<tr><td><%= h(node.getNodeName()) %></td><td><%= h(XmlUtil.getElementValue(node)) %></td><td>
<% for (int i = 0; i < node.getAttributes().getLength(); i++) { Node attr = node.getAttributes().item(i); %><%= h(attr.getNodeName()) %>=<%= h(attr.getNodeValue()) %> <% } %></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(uprof instanceof AdminProfile ? Constants.CMD_ADM_ENROLLMENTS_LIST : Constants.CMD_PDG_ENROLLMENTS_LIST) %>"><%= app.getLocalize(Constants.PAGE_ADM_ENROLLMENTS_DETAIL, "back", locale) %></a></p>
</body>
</html>
