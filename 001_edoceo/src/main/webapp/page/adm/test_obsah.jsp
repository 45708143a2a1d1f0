<%@ include file="/page/inc/page.jspf" %><%!
	static String h(String s) { s = StringUtils.getEntityString(s, true); return s == null ? "" : s; }
%><%-- the content of a test: its questions and answers, with the picture sizes of the
	image-map questions that /tests/content measured (request attribute table: question id -> {width, height}) --%><%
	Test test = ((AdminProfile) uprof).getTestEdit(StringUtils.parseInt(request.getParameter("tid")));
	Hashtable table = (Hashtable) request.getAttribute("table");
	Question[] questions = test.getQuestions();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %>: <%= h(test.getTitle()) %></h1>
<p><a href="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_EDIT) %>?tid=<%= test.getID() %>"><%= app.getLocalize(pageId, "edit", locale) %></a> |
<a href="<%= uprof.getCommand(Constants.CMD_ADM_TESTS_LIST) %>"><%= app.getLocalize(pageId, "list", locale) %></a></p>
<p><%= h(test.getDescription()) %></p>
<p><%= app.getLocalize(pageId, "score", locale) %>: <%= test.getMinScore() %> / <%= test.getMaxScore() %></p>
<ol>
<% for (int i = 0; i < questions.length; i++) {
	Question q = questions[i];
	Integer[] size = (Integer[]) table.get(new Integer(q.getID()));
	Answer[] answers = q.getAnswers(); %>
<li><b><%= h(q.getTitle()) %></b> (<%= app.getLocalize(pageId, "type" + q.getType(), locale) %>) <%= h(q.getComment()) %>
<% if (q.hasImage()) { %><br><img src="<%= q.getImage() %>"<% if (size != null) { %> width="<%= size[0] %>" height="<%= size[1] %>"<% } %> alt=""><% } %>
<ul>
<% for (int j = 0; j < answers.length; j++) {
	Point[] points = answers[j].getPoints(); %>
<li><%= h(answers[j].getTitle()) %>: <%= app.getLocalize(pageId, answers[j].isRight() ? "right" : "wrong", locale) %>, <%= answers[j].getScore() %>
<% for (int k = 0; points != null && k < points.length; k++) { %> [<%= points[k].getX() %>,<%= points[k].getY() %>]<% } %></li>
<% } %>
</ul></li>
<% } %>
</ol>
</body>
</html>
