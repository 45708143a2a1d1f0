<%@ include file="/page/inc/page.jspf" %><%--
	a new part of the random selection of the current test, posted to /tests/newRandomPart,
	which first makes the test random when it is not. The pedagog's page 327 is this page too, with
	these texts (page 324). --%><%
	boolean adm = uprof instanceof AdminProfile;
	Test test = ((AdvancedProfile) uprof).getCurrentTest();
	String[] names = { "lowIdx", "highIdx", "numQuest", "minScore" };
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_ADD_RANDOM, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_ADD_RANDOM, "title", locale) %></h1>
<p><%= app.getLocalize(Constants.PAGE_ADM_ADD_RANDOM, "questions", locale) %>: <%= test.getAllQuestions().length %></p>
<form method="post" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_TESTS_NEW_RANDOM : Constants.CMD_PDG_TESTS_NEW_RANDOM) %>">
<input type="hidden" name="tid" value="<%= test.getID() %>">
<table>
<% for (int i = 0; i < names.length; i++) { %>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_ADD_RANDOM, names[i], locale) %></td><td><input name="<%= names[i] %>" size="3"></td></tr>
<% } %>
</table>
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_ADD_RANDOM, "save", locale) %>">
</form>
</body>
</html>
