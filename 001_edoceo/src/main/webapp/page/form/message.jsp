<%@ include file="/page/inc/page.jspf" %><%
	String[] names = { "button1", "button2" };
	int timeout = ((Integer) request.getAttribute("timeout")).intValue();
	String timeoutUrl = (String) request.getAttribute("timeout_url");
%><html>
<head><title><%= request.getAttribute("title") %></title>
<% if (timeout > 0 && timeoutUrl.length() > 0) { %>
<script>setTimeout(function() { window.open('<%= timeoutUrl %>', '<%= "top".equals(request.getAttribute("timeout_target")) ? "_top" : "_self" %>'); }, <%= timeout %>);</script>
<% } %>
</head>
<body class="<%= request.getAttribute("ikona") %>">
<h1><%= request.getAttribute("title") %></h1>
<p id="message"><%= request.getAttribute("message") %></p>
<p id="note"><%= request.getAttribute("note") %></p>
<p>
<% for (int i = 0; i < names.length; i++) {
	String name = (String) request.getAttribute(names[i] + "_name");
	String url = (String) request.getAttribute(names[i] + "_url");
	if (name.length() == 0) // the handler gave no label: the default of its kind of message
		name = app.getLocalize(pageId, names[i] + "." + request.getAttribute("ikona"), locale);
	String target = (String) request.getAttribute(names[i] + "_target");
	if (url.length() > 0) { %>
<a href="<%= url %>" target="<%= "top".equals(target) ? "_top" : "_self" %>"><%= name %></a>
<% } } %>
<% if (((String) request.getAttribute("url_help")).length() > 0) { %>
<a href="<%= request.getAttribute("url_help") %>" target="_blank"><%= app.getLocalize(pageId, "help", locale) %></a>
<% } %>
</p>
</body>
</html>
