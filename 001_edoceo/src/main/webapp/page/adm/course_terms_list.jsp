<%@ include file="/page/inc/page.jspf" %><%-- the terms of the current course; the pedagog's page 375 is this page too, with these
	texts (page 330) --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	boolean adm = uprof instanceof AdminProfile;
	Course c = ((AdvancedProfile) uprof).getCurrentCourse();
	Term[] terms = uprof.getTerms(c);
	String edit = uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_TERMS_EDIT : Constants.CMD_PDG_COURSE_TERMS_EDIT);
%><html>
<head><title><%= app.getLocalize(Constants.PAGE_ADM_COURSE_TERMS_LIST, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(Constants.PAGE_ADM_COURSE_TERMS_LIST, "title", locale) %>: <%= h(c.getTitle()) %></h1>
<p><a href="<%= edit %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_TERMS_LIST, "new", locale) %></a>
| <a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_EDIT : Constants.CMD_PDG_COURSE_EDIT) %>?cpid=<%= c.getID() %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_TERMS_LIST, "back", locale) %></a></p>
<table>
<tr><th><%= app.getLocalize(Constants.PAGE_ADM_COURSE_TERMS_LIST, "start", locale) %></th><th><%= app.getLocalize(Constants.PAGE_ADM_COURSE_TERMS_LIST, "end", locale) %></th>
<th><%= app.getLocalize(Constants.PAGE_ADM_COURSE_TERMS_LIST, "place", locale) %></th><th><%= app.getLocalize(Constants.PAGE_ADM_COURSE_TERMS_LIST, "capacity", locale) %></th><th></th></tr>
<% for (int i = 0; i < terms.length; i++) { %>
<tr><td><%= StringUtils.formatDateTime(terms[i].getStartTime()) %></td><td><%= StringUtils.formatDateTime(terms[i].getEndTime()) %></td>
<td><%= h(terms[i].getPlace()) %> <%= h(terms[i].getAddress()) %></td><td><%= terms[i].getCapacity() %></td>
<td><a href="<%= edit %>?termID=<%= terms[i].getID() %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_TERMS_LIST, "edit", locale) %></a>
<a href="<%= uprof.getCommand(adm ? Constants.CMD_ADM_COURSE_TERMS_DELETE : Constants.CMD_PDG_COURSE_TERMS_DELETE) %>?termID=<%= terms[i].getID() %>"><%= app.getLocalize(Constants.PAGE_ADM_COURSE_TERMS_LIST, "delete", locale) %></a></td></tr>
<% } %>
</table>
</body>
</html>
