<%@ include file="/page/inc/page.jspf" %><%-- the course navigation (command 599): moves through the course in the frame main
	and takes the page's note along; the course pages call setNavigation, setSound and setVideo --%><%
	int cpid = StringUtils.parseInt(request.getParameter("cpid"));
	String[] topics = { "prev", "next", "toc", "epilog", "info", "chat" };
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title>
<script>
function go(topic, target) {
	var f = document.forms.nav;
	f.topic.value = topic;
	f.target = target ? target : "main";
	f.submit();
}
function setNavigation(note, hasNote, status, percent, ok, title) {
	document.forms.nav.note.value = note;
	document.forms.nav.note.disabled = !hasNote;
	document.getElementById("status").innerHTML = status + " (" + Math.round(percent) + " %)" + (title ? "<br>" + title : "");
}
function media(id, url) {
	document.getElementById(id).innerHTML = url ? "<a href=\"" + url + "\" target=\"_blank\">" + id + "</a>" : "";
}
function setSound(url) { media("sound", url); }
function setVideo(url) { media("video", url); }
</script>
</head>
<body>
<p id="status">&nbsp;</p>
<form name="nav" method="post" action="<%= uprof.getCommand(Constants.CMD_LRN_NAVIGATE) %>" target="main">
<input type="hidden" name="cpid" value="<%= cpid %>">
<input type="hidden" name="topic" value="current">
<% for (int i = 0; i < topics.length; i++) { %>
<input type="button" value="<%= app.getLocalize(pageId, topics[i], locale) %>" onclick="go('<%= topics[i] %>')"><br>
<% } %>
<a href="<%= uprof.getCommand(Constants.CMD_COURSE_PAGE_NOTES) %>?cpid=<%= cpid %>" target="main"><%= app.getLocalize(pageId, "notes", locale) %></a><br>
<input type="button" value="<%= app.getLocalize(pageId, "workspace", locale) %>" onclick="go('workspace', '_top')"><br>
<%= app.getLocalize(pageId, "note", locale) %><br>
<textarea name="note" rows="5" cols="20"></textarea>
</form>
<div id="sound"></div>
<div id="video"></div>
</body>
</html>
