<%@ include file="/page/inc/page.jspf" %><%--
	the random selection of the current test: each part draws numQuest questions from the
	questions lowIdx to highIdx (/tests/updateRnd with indexPart, /tests/delRandom with index). The
	pedagog's page 326 is this page too, with these texts (page 323). --%><%!
	static String h(String s) { s = StringUtils.getEntityString(s, true); return s == null ? "" : s; }
%><%
	boolean adm = uprof instanceof AdminProfile;
	Test test = ((AdvancedProfile) uprof).getCurrentTest();
	String[] names = { "lowIdx", "highIdx", "numQuest", "minScore" };
	int[][] parts = test.isRandom() ? new int[][] { test.getLowIndex(), test.getHighIndex(), test.getNumQuestionsRnd(), test.getMinScoresRnd() } : new int[4][0];
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_EDIT_RANDOM, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_EDIT_RANDOM, "title", locale) %>: <%= h(test.getTitle()) %></h1>
<p><%= app.getLocalize(Constants.PAGE_ADM_EDIT_RANDOM, "questions", locale) %>: <%= test.getAllQuestions().length %></p>
<% if (!test.isRandom()) { %><p><%= app.getLocalize(Constants.PAGE_ADM_EDIT_RANDOM, "notRandom", locale) %></p><% } %>
<% for (int p = 0; p < parts[0].length; p++) { %>
<form method="post" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_TESTS_UPDATE_RANDOM : Constants.CMD_PDG_TESTS_UPDATE_RANDOM) %>"><p><%= p + 1 %>.
<input type="hidden" name="tid" value="<%= test.getID() %>"><input type="hidden" name="indexPart" value="<%= p %>">
<% for (int i = 0; i < names.length; i++) { %><%= app.getLocalize(Constants.PAGE_ADM_EDIT_RANDOM, names[i], locale) %> <input name="<%= names[i] %>" size="3" value="<%= parts[i][p] %>"><% } %>
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_EDIT_RANDOM, "save", locale) %>">
<a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_TESTS_REMOVE_RANDOM : Constants.CMD_PDG_TESTS_REMOVE_RANDOM) %>?index=<%= p %>"><%= app.getLocalize(Constants.PAGE_ADM_EDIT_RANDOM, "delete", locale) %></a></p></form>
<% } %>
<p><a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_TESTS_ADD_RANDOM : Constants.CMD_PDG_TESTS_ADD_RANDOM) %>"><%= app.getLocalize(Constants.PAGE_ADM_EDIT_RANDOM, "add", locale) %></a> |
<a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_TESTS_EDIT : Constants.CMD_PDG_TESTS_EDIT) %>?tid=<%= test.getID() %>"><%= app.getLocalize(Constants.PAGE_ADM_EDIT_RANDOM, "back", locale) %></a></p>
</body>
</html>
