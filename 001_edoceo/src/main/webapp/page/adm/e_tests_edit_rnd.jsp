<%@ include file="/page/inc/page.jspf" %><%@ page import="com.ralnono.edoceo.domain.TestObject,com.ralnono.edoceo.utils.DateUtils" %><%--
	the stored attempts of the current test, with the learner, the attempt and its score.
	The pedagog's page 328 is this page too, with these texts (page 325). --%><%!
	static String h(String s) { s = StringUtils.getEntityString(s, true); return s == null ? "" : s; }
%><%
	boolean adm = uprof instanceof AdminProfile;
	Test test = ((AdvancedProfile) uprof).getCurrentTest();
	TestObject[] results = adm ? ((com.ralnono.edoceo.admin.AdminProfileImpl) uprof).getTestResults(test.getID())
		: ((com.ralnono.edoceo.pedagog.PedagogProfileImpl) uprof).getTestResults(test.getID());
	String[] cols = { "user", "attempt", "score", "date" };
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_EDIT_ATTEMPT, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_EDIT_ATTEMPT, "title", locale) %>: <%= h(test.getTitle()) %></h1>
<table border="1">
<tr><% for (int i = 0; i < cols.length; i++) { %><th><%= app.getLocalize(Constants.PAGE_ADM_EDIT_ATTEMPT, cols[i], locale) %></th><% } %></tr>
<% for (int i = 0; i < results.length; i++) { %>
<tr><td><%= h(uprof.getAnyUser(results[i].getUserID()).getUserName()) %></td><td><%= results[i].getAttempt() %></td>
<td><%= results[i].getDBscore() %> / <%= results[i].getDBmaxscore() %></td><td><%= DateUtils.getDateInstance(locale).format(results[i].getDate()) %></td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_TESTS_EDIT : Constants.CMD_PDG_TESTS_EDIT) %>?tid=<%= test.getID() %>"><%= app.getLocalize(Constants.PAGE_ADM_EDIT_ATTEMPT, "back", locale) %></a></p>
</body>
</html>
