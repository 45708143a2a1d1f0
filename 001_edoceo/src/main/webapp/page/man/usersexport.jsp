<%@ include file="/page/inc/page.jspf" %><%@ include file="/page/inc/export_result.jspf" %>
