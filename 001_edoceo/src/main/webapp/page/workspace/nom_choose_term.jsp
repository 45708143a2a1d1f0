<%@ include file="/page/inc/page.jspf" %><%-- the terms of a nominated course (parameters nomid, cpid): my requests, registering and cancelling --%><%!
	static String h(String s) { return s == null ? "" : StringUtils.getEntityString(s, true); }
%><%
	int cpid = StringUtils.parseInt(request.getParameter("cpid"));
	Nomination nom = uprof.getNomination(StringUtils.parseInt(request.getParameter("nomid")));
	com.ralnono.edoceo.domain.CourseObject course = uprof.getCourseInDomain(cpid);
	Term[] terms = uprof.getTerms(course);
	String params = "nomid=" + nom.getID() + "&amp;cpid=" + cpid;
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %> <%= h(course.getTitle()) %></h1>
<p><%= app.getLocalize(pageId, "state", locale) %> <%= h(nom.getStatusString(locale)) %></p>
<table>
<tr><th><%= app.getLocalize(pageId, "term", locale) %></th><th><%= app.getLocalize(pageId, "place", locale) %></th><th><%= app.getLocalize(pageId, "free", locale) %></th><th></th></tr>
<% for (int i = 0; i < terms.length; i++) {
	Term term = terms[i];
	TermRequest tr = uprof.getTermRequest(nom, term); %>
<tr><td><%= StringUtils.formatDateTime(term.getStartTime()) %> - <%= StringUtils.formatDateTime(term.getEndTime()) %></td>
<td><%= h(term.getPlace()) %> <%= h(term.getAddress()) %></td><td><%= uprof.getFreeCapacity(term) %> / <%= term.getCapacity() %></td><td>
<% if (tr != null) { %>
<%= app.getLocalize(pageId, "request." + tr.getState(), locale) %>
<% if (tr.getState() == TermRequest.STATE_WAIT) { int[] seq = uprof.getSequenceOnWaitingListAndCountOnWaitingList(term, tr); %><%= seq[0] %> / <%= seq[1] %><% } %>
<a href="<%= uprof.getCommand(Constants.CMD_NOMINATION_TERM_DELETE) %>?termreqid=<%= tr.getID() %>&amp;cpid=<%= cpid %>"><%= app.getLocalize(pageId, "cancel", locale) %></a>
<% } else if (term.isTermValid()) { %>
<a href="<%= uprof.getCommand(term.isWaitingListClosed() ? Constants.CMD_NOMINATION_TERM_REGISTRATION_WAITINGLIST_CLOSED : Constants.CMD_NOMINATION_TERM_REGISTRATION_SELECT_MANAGER) %>?termid=<%= term.getID() %>&amp;<%= params %>"><%= app.getLocalize(pageId, "register", locale) %></a>
<% } %>
</td></tr>
<% } %>
</table>
<p><a href="<%= uprof.getCommand(Constants.CMD_NOMINATION_SHOW) %>"><%= app.getLocalize(pageId, "back", locale) %></a></p>
</body>
</html>
