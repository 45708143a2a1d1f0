<%@ include file="/page/inc/page.jspf" %><%!
	static String h(String s) { s = StringUtils.getEntityString(s, true); return s == null ? "" : s; }
%><%-- an area of an image-map question is stored: its question (session attribute id for a new
	question, else the idxx sent) gets another area through /tests/answer/image with sec, or the test is shown --%><%
	Test test = ((AdvancedProfile) uprof).getCurrentTest();
	Object id = session.getAttribute("id");
	String qid = (id != null) ? id.toString() : request.getParameter("idxx");
	Question q = test.getQuestion(StringUtils.parseInt(qid));
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= q == null ? "" : h(q.getTitle()) %></h1>
<p><%= app.getLocalize(pageId, "areas", locale) %>: <%= q == null ? 0 : q.getAnswers().length %></p>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_NEW_ANS_IMG) %>?sec=1&amp;state=pridavani&amp;testID=<%= test.getID() %>&amp;idx=<%= h(qid) %>"><%= app.getLocalize(pageId, "another", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_EDIT) %>?tid=<%= test.getID() %>"><%= app.getLocalize(pageId, "done", locale) %></a></p>
</body>
</html>
