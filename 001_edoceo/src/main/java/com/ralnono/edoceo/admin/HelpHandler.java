/*
 * Handles support mail for an admin inside a test. support_mail and sendMailNext put the support
 * contact and the test and question ids on the request and return 321. sendMail sends through the
 * parent handler and remembers the test and question on the profile, so sendMailNext can rebuild
 * those ids.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HelpHandler extends com.ralnono.edoceo.user.HelpHandler {

	public int support_mail (HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile){
		request.setAttribute("contact", ((ProfileImpl)profile).getSupport());
		request.setAttribute("idq",request.getParameter("idq"));
		request.setAttribute("tid",request.getParameter("tid"));

		return 321;
	}

	public int sendMail(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile){
		// The test is looked up from the tid parameter before the parent call.
		Test test = profile.getTest(StringUtils.parseInt(request.getParameter("tid")));
		String msg = "msg.support.send.ok";

		super.sendMail(request, response, profile, 121);

		// Success or failure is read back from the message attribute set by the parent sendMail,
		// by comparing it case-insensitively to the failure text.
		if (((String) request.getAttribute("message")).equalsIgnoreCase(((ProfileImpl)profile).getMessage("msg.support.send.failed") ) )
			msg = "msg.support.send.failed";

		((AdvancedProfileImpl) profile).setCurrentTest(test);
		((AdvancedProfileImpl) profile).setCurrentQuestion(test.getQuestion( StringUtils.parseInt( request.getParameter("idq"))));
		String message      = ((ProfileImpl)profile).getMessage(msg);
		String url_next_page    = profile.getCommand(529);

		// The info page leads on to command 529, with 4000 passed as the last argument.
		return sendInfo(request, url_next_page, message, null, 4000);
	}


	public int sendMailNext(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile){
		request.setAttribute("contact", ((ProfileImpl)profile).getSupport());
		// The ids come from the profile, not the request, so sendMail must have set a current test
		// and question first.
		request.setAttribute("idq", String.valueOf( ((AdvancedProfileImpl)profile).getCurrentQuestion().getID() ));
		request.setAttribute("tid", String.valueOf( ((AdvancedProfileImpl)profile).getCurrentTest().getID() ));


		return 321;
	}

}
