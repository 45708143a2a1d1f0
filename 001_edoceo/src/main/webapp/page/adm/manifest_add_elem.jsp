<%@ include file="/page/inc/page.jspf" %><%-- a new element of a list of the current course's manifest; the pedagog's page 299 is this
	page too (he has no materials). Texts of page 200, the list names of page 176. --%><%
	boolean adm = uprof instanceof AdminProfile;
	String[] lists = { "keywords", "plugins", "sources", "copyrightDesc", "sourceDesc", "materials" };
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_ADD_ELEM, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_ADD_ELEM, "title", locale) %></h1>
<form method="post" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_MANIFEST_ADD_ELEM : Constants.CMD_PDG_COURSE_MANIFEST_ADD_ELEM) %>">
<input type="hidden" name="state" value="add">
<select name="type">
<% for (int i = 0; i < (adm ? lists.length : lists.length - 1); i++) { %><option value="<%= i %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST, lists[i], locale) %></option><% } %>
</select>
<input name="element"> <input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_ADD_ELEM, "add", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_MANIFEST : Constants.CMD_PDG_COURSE_MANIFEST) %>?cid=<%= ((AdvancedProfile) uprof).getCurrentCourse().getID() %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_MANIFEST_ADD_ELEM, "back", locale) %></a></p>
</body>
</html>
