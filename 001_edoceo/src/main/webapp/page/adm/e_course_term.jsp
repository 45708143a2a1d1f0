<%@ include file="/page/inc/page.jspf" %><%-- a new term (no termID) or a term of the current course; after a wrong date the
	handler sends the fields back as parameters. The pedagog's page 381 is this page too, with these texts (page 331). --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	boolean adm = uprof instanceof AdminProfile;
	int termID = StringUtils.parseInt(request.getParameter("termID"));
	Term t = termID > 0 ? uprof.getTerm(termID) : null;
	String[] names = { "starttimedate", "starttimetime", "endtimedate", "endtimetime", "capacity", "place", "address", "lector", "costcentrum" };
	String[] values = new String[names.length];
	if (t != null)
		values = new String[] { StringUtils.formatDate(t.getStartTime()), String.format("%tR", t.getStartTime()),
			StringUtils.formatDate(t.getEndTime()), String.format("%tR", t.getEndTime()), String.valueOf(t.getCapacity()),
			t.getPlace(), t.getAddress(), t.getLector(), t.getCostCentrum() };
	for (int i = 0; i < names.length; i++)
		if (request.getParameter(names[i]) != null)
			values[i] = request.getParameter(names[i]);
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_COURSE_TERM_EDIT, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_COURSE_TERM_EDIT, "title", locale) %>: <%= h(((AdvancedProfile) uprof).getCurrentCourse().getTitle()) %></h1>
<form method="post" action="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_TERMS_UPDATE : Constants.CMD_PDG_COURSE_TERMS_UPDATE) %>">
<input type="hidden" name="termID" value="<%= termID %>">
<table>
<% for (int i = 0; i < names.length; i++) { %>
<tr><td><%= app.getLocalize(Constants.PAGE_ADM_COURSE_TERM_EDIT, names[i], locale) %></td><td><input name="<%= names[i] %>" value="<%= h(values[i]) %>"></td></tr>
<% } %>
</table>
<input type="submit" value="<%= app.getLocalize(Constants.PAGE_ADM_COURSE_TERM_EDIT, "save", locale) %>">
</form>
<p><a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_TERMS_LIST : Constants.CMD_PDG_COURSE_TERMS_LIST) %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_TERM_EDIT, "back", locale) %></a></p>
</body>
</html>
