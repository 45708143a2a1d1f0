<%@ include file="/page/inc/page.jspf" %><%@ page import="com.ralnono.edoceo.course.FillInQuestionImpl,com.ralnono.edoceo.course.SequenceQuestionImpl,com.ralnono.edoceo.course.StaticTextQuestionImpl" %><%--
	The questions of a test, sent to command 112: one field per answer, named by the question
	(Question.getIdent) as TestImpl.setAnswers reads them; starttime serves the time limit.
--%><%
	CoursePackage cp = (CoursePackage) request.getAttribute("learn.current.course");
	Test test = (Test) request.getAttribute("testObject");
	Question[] questions = test.getQuestions();
%><html>
<head><title><%= test.getTitle() %></title>
<script>
function mapa(field, value) { document.forms.test.elements[field].value = value; }
function move(id, field, d) {
	var s = document.getElementById(id), p = s.selectedIndex, v = "";
	if (p < 0 || p + d < 0 || p + d >= s.options.length) return;
	var o = s.options[p];
	s.remove(p);
	s.add(o, p + d);
	s.selectedIndex = p + d;
	for (var k = 0; k < s.options.length; k++) v += s.options[k].value + "-";
	document.forms.test.elements[field].value = v + "+";
}
</script>
</head>
<body onload="if (parent.right) parent.right.setNavigation('', false, '<%= cp.getCurrentPage().getStatus() %>', <%= cp.getCountVisitPages() * 100 / cp.getCountPages() %>, 'OK', '')">
<h1><%= test.getTitle() %></h1>
<p><%= test.getComment() %></p>
<p><%= app.getLocalize(pageId, "maxscore", locale) %> <%= test.getMaxScore() %>
<% if (!test.isRandom() || test.hasGlobalMinScore()) { %>, <%= app.getLocalize(pageId, "minscore", locale) %> <%= test.getMinScore() %> %<% } %>
<% if (test.getTimeLimit() > 0) { %>, <%= app.getLocalize(pageId, "timelimit", locale) %> <%= test.getTimeLimit() %> min<% } %></p>
<form name="test" method="post" action="<%= uprof.getCommand(Constants.CMD_LRN_COURSE_TEST) %>">
<input type="hidden" name="cpid" value="<%= cp.getID() %>">
<input type="hidden" name="tid" value="<%= test.getID() %>">
<input type="hidden" name="starttime" value="<%= System.currentTimeMillis() %>">
<% for (int i = 0; i < questions.length; i++) {
	Question q = questions[i];
	int type = q.getType(); %>
<hr><p><b><%= app.getLocalize(pageId, "question", locale) %> <%= i + 1 %>.</b> <%= q.getComment() %></p>
<% if (type == Question.TYPE_FILL_IN) {
	Object[] elements = q.getTitleElements();
	FillInQuestionImpl fin = (FillInQuestionImpl) q;
	for (int k = 0, l = 0; k < elements.length; k++) {
		if (elements[k] instanceof String) { %><%= elements[k] %><% continue; }
		if (fin.isAnswerAsDropDownList()) {
			Answer[] section = fin.getAnswersInSection(l); %>
<select name="<%= q.getIdent(l) %>"><option value=""><%= app.getLocalize(pageId, "select", locale) %></option>
<% for (int m = 0; m < section.length; m++) { %><option><%= section[m].getTitle() %></option><% } %></select>
<% } else { %><input name="<%= q.getIdent(l) %>"><% }
		l++;
	}
} else { %><p><b><%= q.getTitle() %></b></p><% }
if (q.hasImage() && type != Question.TYPE_IMAGE_MAP) { %><p><img src="<%= q.getImage() %>"></p><% }
if (type == Question.TYPE_SINGLE_SELECT || type == Question.TYPE_MULTI_SELECT) {
	Answer[] answers = q.getRndAnswers(); %>
<ol type="A">
<% for (int j = 0; j < answers.length; j++) { %>
<li><input type="<%= type == Question.TYPE_SINGLE_SELECT ? "radio" : "checkbox" %>" name="<%= q.getIdent(answers[j].getID()) %>" value="<%= answers[j].getName() %>"> <%= answers[j].getTitle() %></li>
<% } %>
</ol>
<% } else if (type == Question.TYPE_IMAGE_MAP) {
	Answer[] answers = q.getRndAnswers(); %>
<img src="<%= q.getImage() %>" usemap="#map<%= i %>" alt="<%= q.getComment() %>">
<input type="hidden" name="<%= q.getIdent() %>" value="">
<map name="map<%= i %>">
<% for (int j = 0; j < answers.length; j++) {
	Point[] points = answers[j].getPoints();
	StringBuffer coords = new StringBuffer();
	for (int k = 0; k < points.length; k++)
		coords.append(k > 0 ? "," : "").append(points[k].getX()).append(',').append(points[k].getY()); %>
<area shape="poly" coords="<%= coords %>" href="javascript:mapa('<%= q.getIdent() %>', '<%= answers[j].getName() %>')">
<% } %>
</map>
<% } else if (type == Question.TYPE_STATIC_TEXT) {
	if (((StaticTextQuestionImpl) q).showInputText()) { %><textarea name="<%= q.getIdent(1) %>" rows="4" cols="50"></textarea><% }
} else if (type == Question.TYPE_INTERVAL) { %>
<input name="<%= q.getIdent(1) %>">
<% } else if (type == Question.TYPE_SEQUENCE) {
	SequenceQuestionImpl sequence = (SequenceQuestionImpl) q;
	Integer[] keys = sequence.getRandomKeys();
	String[] texts = sequence.getTexts(keys);
	StringBuffer order = new StringBuffer(); %>
<select id="seq<%= i %>" size="<%= keys.length %>">
<% for (int k = 0; k < keys.length; k++) { order.append(keys[k]).append('-'); %><option value="<%= keys[k] %>"><%= texts[k] %></option><% } %>
</select>
<input type="button" value="&uarr;" onclick="move('seq<%= i %>', '<%= q.getIdent(1) %>', -1)">
<input type="button" value="&darr;" onclick="move('seq<%= i %>', '<%= q.getIdent(1) %>', 1)">
<input type="hidden" name="<%= q.getIdent(1) %>" value="<%= order %>+">
<% } %>
<% } %>
<hr><input type="submit" value="<%= app.getLocalize(pageId, "submit", locale) %>">
</form>
</body>
</html>
