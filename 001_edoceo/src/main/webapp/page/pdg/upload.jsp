<%-- the pedagog's course import (page 261) is the administrator's page 45 --%><%@ include file="/page/adm/upload.jsp" %>
