<%@ include file="/page/inc/page.jspf" %><%@ page import="com.ralnono.edoceo.agents.Agent,com.ralnono.edoceo.agents.config.WeekdayConfigPattern" %><%--
	The scheduled agents of the domain (AgentHandler.agentConfigShow): the week days and time of the
	plan, read from the first agent, and whether each agent is active. Saved by command 593.
--%><%
	Agent[] agents = (Agent[]) request.getAttribute("agents");
	WeekdayConfigPattern pattern = (WeekdayConfigPattern) request.getAttribute("pattern");
	String[] dayNames = new java.text.DateFormatSymbols(locale).getWeekdays();
%><html>
<head><title><%= app.getLocalize(pageId, "title", locale) %></title></head>
<body>
<h1><%= app.getLocalize(pageId, "title", locale) %></h1>
<% if (agents.length == 0) { %>
<p><%= app.getLocalize(pageId, "none", locale) %></p>
<% } for (int i = 0; i < agents.length; i++) { %>
<form method="post" action="<%= uprof.getCommand(Constants.CMD_ADM_AGENT_CONFIG_SAVE) %>">
<input type="hidden" name="agentid" value="<%= agents[i].getID() %>">
<h2><%= app.getLocalize(pageId, "agent", locale) %> <%= agents[i].getID() %></h2>
<p><label><input type="checkbox" name="active" value="true"<%= agents[i].getConfigContainer().isActive() ? " checked" : "" %>>
<%= app.getLocalize(pageId, "active", locale) %></label></p>
<p><%= app.getLocalize(pageId, "days", locale) %>:
<% for (int day = 1; day <= 7; day++) { %>
<label><input type="checkbox" name="day<%= day %>" value="<%= day %>"<%= pattern.getWeekDays().contains(Integer.valueOf(day)) ? " checked" : "" %>><%= dayNames[day] %></label>
<% } %></p>
<p><%= app.getLocalize(pageId, "time", locale) %>: <input name="activationtime" value="<%= pattern.getActivationTime() %>" size="5"></p>
<input type="submit" value="<%= app.getLocalize(pageId, "save", locale) %>">
</form>
<% } %>
</body>
</html>
