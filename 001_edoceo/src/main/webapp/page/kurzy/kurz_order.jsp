<%@ include file="/page/inc/page.jspf" %><%@ page import="com.ralnono.edoceo.course.XMLOrder" %><%--
	The order of a course (MailOrder.xml of the course): the offer and the buyer's form, to
	command 587; after a refused order the form comes back with the fields sent.
--%><%
	CoursePackage cp = (CoursePackage) request.getAttribute("learn.current.course");
	XMLOrder order = (XMLOrder) request.getAttribute("xmlorder");
	XMLOrder.XMLTermOrder[] terms = order.getCourseTerms();
	String[][] fields = { { "jmeno", uprof.getFirstName() }, { "prijmeni", uprof.getLastName() }, { "organizace", uprof.getCompany() },
		{ "adresa", "" }, { "ico", "" }, { "dic", "" }, { "telefon", uprof.getWorkTel() }, { "email", uprof.getEmail() },
		{ "account", "" }, { "platba", "" } };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= order.getCourseTitle() %></h1>
<p><%= order.getCourseDescription() %></p>
<p><%= app.getLocalize(pageId, "price", locale) %> <%= order.getCoursePrice() %> (<%= app.getLocalize(pageId, "tax", locale) %> <%= order.getCourseTax() %> %)</p>
<p><%= app.getLocalize(pageId, "provider", locale) %> <%= order.getFullName() %>, <%= order.getCompanyName() %>, <%= order.getCompanyAddress() %>, <%= order.getCompanyEmail() %>, <%= order.getCompanyPhone() %></p>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_ORDER_SAVE) %>">
<input type="hidden" name="cpid" value="<%= cp.getID() %>">
<% if (order.getInteraction() == 1) { %>
<table>
<tr><th><%= app.getLocalize(pageId, "term", locale) %></th><th><%= app.getLocalize(pageId, "preferred", locale) %></th><th></th></tr>
<% for (int i = 0; i < terms.length; i++) { %>
<tr><td><input type="checkbox" name="term<%= i %>" value="<%= i %>"></td><td><input type="radio" name="preferred" value="<%= i %>"></td>
<td><%= terms[i].getStartTimeString(terms[i].getStartDate()) %> - <%= terms[i].getEndTimeString(terms[i].getEndDate()) %>, <%= terms[i].getAddress() %></td></tr>
<% } %>
</table>
<% } %>
<table>
<% for (int i = 0; i < fields.length; i++) {
	String value = request.getParameter(fields[i][0]) != null ? request.getParameter(fields[i][0]) : fields[i][1];
	value = StringUtils.getEntityString(value, true); %>
<tr><td><%= app.getLocalize(pageId, fields[i][0], locale) %></td><td><input name="<%= fields[i][0] %>" value="<%= value == null ? "" : value %>"></td></tr>
<% } %>
</table>
<p><%= app.getLocalize(pageId, "comment", locale) %><br><textarea name="comment" rows="4" cols="60"></textarea></p>
<input type="submit" value="<%= app.getLocalize(pageId, "send", locale) %>">
</form>
</body>
</html>
