<%@ include file="/page/lector/test_result.jsp" %>
