/*
 * Serves the help and contact pages and sends the mails written on them. The entry methods
 * (contact, support, mailColleague, tutor, tutor_info) pick a recipient and call showContact,
 * which stores that user, a "whom" tag and a back link as request attributes and returns a page
 * number. When the form is posted, the public sendMail maps the "whom" request parameter to a
 * command number. The protected sendMail then resolves the recipient, the return pages and the
 * message keys for that command. It calls mail, which builds the subject and body and sends
 * through EdoceoMailer; the resulting MailStatus becomes an info or an error page. The "whom"
 * strings set by showContact are the same strings the public sendMail and mail compare against.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.EdoceoInfo;
import com.ralnono.edoceo.ManagerProfile;
import com.ralnono.edoceo.PedagogProfile;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.application.EdoceoMailer;
import com.ralnono.edoceo.application.MailStatus;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.utils.StringUtils;

import javax.mail.internet.InternetAddress;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HelpHandler extends Handler {
	/**
	 * Internal selectors passed only to showContact; each maps to one "whom" tag and one return
	 * page.
	 */
	private static final int CONTACT_TYPE_SUPPORT = 0;
	private static final int CONTACT_TYPE_ODBOR = 1;
	private static final int CONTACT_TYPE_TUTOR = 2;
	private static final int CONTACT_TYPE_TUTOR_INFO = 3;
	private static final int CONTACT_TYPE_COLLEAGUE = 4;
	private static final int CONTACT_TYPE_PEDAGOG_INFO = 5;

	public int menu(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
		return 29;
	}

	/**
	 * Stores the recipient as "contact" and sets "whom" and "back". It returns 117 for support,
	 * odbor and tutor, 148 for the two info types and 129 for colleague. Any other whom goes to
	 * badRequest. The info cases cast the profile to StudentProfileImpl, so only a student profile
	 * can reach them without a ClassCastException.
	 */
	private int showContact(HttpServletRequest request, HttpServletResponse response,
	                        Profile profile, int whom, User user, int cpid) {

		request.setAttribute("contact", user);
		switch (whom) {
			case CONTACT_TYPE_SUPPORT:
				request.setAttribute("whom", "support");
				request.setAttribute("back", profile.getCommand(117));
				return 117; // send mail
			case CONTACT_TYPE_ODBOR:
				request.setAttribute("whom", "odbor");
				request.setAttribute("back", profile.getCommand(117));
				return 117; // send mail
			case CONTACT_TYPE_TUTOR:
				request.setAttribute("whom", "tutor");
				// The back link carries the course id so the return page reopens the same course;
				// for example, cpid 7 gives getCommand(113) + "?cpid=7".
				request.setAttribute("back", profile.getCommand(113) + "?cpid=" + cpid);
				return 117; // send mail
			case CONTACT_TYPE_TUTOR_INFO: {
				CoursePackage cp = ((StudentProfileImpl)profile).getCoursePackage(cpid);
				request.setAttribute("whom", "tutor_info");
				// An external package returns through command 108 with the package id as CPID. An
				// internal package returns to its own current page.
				if (cp.isExternal())
					request.setAttribute("back", profile.getCommand(108) + "?CPID=" + cp.getID());
				else
					request.setAttribute("back", cp.goToCurrentPage());
			}
			return 148;
			case CONTACT_TYPE_COLLEAGUE: {
				// gid is copied into both an attribute and the back link so the colleague page
				// returns to the same group; a missing gid is concatenated as "?gid=null".
				String gid = request.getParameter("gid");
				request.setAttribute("gid", gid);
				request.setAttribute("whom", "colleague");
				request.setAttribute("back", profile.getCommand(239) + "?gid=" + gid);
			}
			return 129; // send mail
			case CONTACT_TYPE_PEDAGOG_INFO: {
				CoursePackage cp = ((StudentProfileImpl)profile).getCoursePackage(cpid);
				request.setAttribute("whom", "pedagog_info");
				if (cp.isExternal())
					request.setAttribute("back", profile.getCommand(108) + "?CPID=" + cp.getID());
				else
					request.setAttribute("back", cp.goToCurrentPage());
			}
			return 148;
		}

		// Reached only for whom values outside the six contact types.
		return getController().badRequest(request, response);
	}

	public int contact(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
		return showContact(request, response, profile, CONTACT_TYPE_ODBOR, profile.getContact(), 0);
	}

	public int support(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
		return showContact(request, response, profile, CONTACT_TYPE_SUPPORT, profile.getSupport(), 0);
	}

	public int mailColleague(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
		int uid = StringUtils.parseInt(request.getParameter("uid"));
		return showContact(request, response, profile, CONTACT_TYPE_COLLEAGUE, profile.getAnyUser(uid), 0);
	}

	// tutor contact
	public int tutor(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
		int cpid = StringUtils.parseInt(request.getParameter("cpid"));
		Course course = profile.getCourse(cpid);

		// try to get tutors to assigned course
		User[] lectors = profile.getLectors(course);
		// Only the first lector is contacted when a course has several. With none, an error
		// message is shown that links back to the course page 113.
		if (lectors != null && lectors.length > 0)
			return showContact(request, response, profile, CONTACT_TYPE_TUTOR, lectors[0], course.getID());

		// no assigned lector
		String s = profile.getMessage("msg.tutor.not.defined");
		return sendError(request, profile.getCommand(113) +
		                 "?cpid=" + course.getID(), s);
	}

	public int tutor_info(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
		int cpid = StringUtils.parseInt(request.getParameter("cpid"));
		Course course = profile.getCourse(cpid);

		int uid = StringUtils.parseInt(request.getParameter("uid"));
		int utype = StringUtils.parseInt(request.getParameter("utype"));

		// try to get the requested contact
		User user = profile.getContact(uid);
		if (user != null) {
			// A utype of 16 selects the pedagog variant; 2 and every other value select the tutor
			// variant.
			switch (utype) {
				case 2:
					return showContact(request, response, profile, CONTACT_TYPE_TUTOR_INFO, user, cpid);
				case 16:
					return showContact(request, response, profile, CONTACT_TYPE_PEDAGOG_INFO, user, cpid);
				default:
					return showContact(request, response, profile, CONTACT_TYPE_TUTOR_INFO, user, cpid);
			}
		}

		// no contact found
		String s = profile.getMessage("msg.tutor.not.defined");
		// The course is cast to CoursePackage so the error can link back to the package's current
		// page.
		return sendError(request, ((CoursePackage)course).goToCurrentPage(), s);
	}

	/**
	 * Builds the subject from a localized prefix chosen by whom, followed by the sender's user
	 * name, an optional course title, phone and e-mail. It sends from the profile's own address to
	 * the recipient's address. A missing or empty UserEmail stops before sending with
	 * SENDER_MAIL_MISMATCH. Any Throwable is logged and turned into SENDING_MAIL_FAILED.
	 */
	private MailStatus mail(HttpServletRequest request, ProfileImpl profile, User to) {

		try {
			String from = request.getParameter("UserEmail");
			String whom = request.getParameter("whom");
			// A missing whom becomes "" so the equals calls below cannot throw; it then falls
			// through to the generic subject.
			if (whom == null)
				whom = "";

			if (from == null || from.length() == 0) {
				Edoceo.getApp().logError(1,
				                         "Sending mail(s) failed: from must be filled can't send mail");
				return new MailStatus(MailStatus.SENDER_MAIL_MISMATCH);
			}

			String message = request.getParameter("message");
			// Support mails get a separator line plus the product version and domain name appended
			// to the body.
			if (whom.equals("support"))
				message += "\n\n----------------------------------------------------------------------------\neDoceo " +
				           EdoceoInfo.getVersion() + ",domain: " + profile.getDomainName();

			StringBuffer subject = new StringBuffer();

			if (whom.equals("odbor"))
				subject.append(Edoceo.getApp().getMessage("msg.mail.subject.odbor ", profile.getLocale()));
			else if (whom.equals("support"))
				subject.append(Edoceo.getApp().getMessage("msg.mail.subject.admin", profile.getLocale()));
			else if (whom.equals("tutor"))
				subject.append(Edoceo.getApp().getMessage("msg.mail.subject.tutor.support", profile.getLocale()));
			else if (whom.equals("tutor_info"))
				subject.append(Edoceo.getApp().getMessage("msg.mail.subject.tutor.info", profile.getLocale()));
			else if (whom.equals("pedagog_info"))
				subject.append(Edoceo.getApp().getMessage("msg.mail.subject.pedagog.info", profile.getLocale()));
			else if (whom.equals("colleague"))
				subject.append(Edoceo.getApp().getMessage("msg.mail.subject.colleague", profile.getLocale()));
			else if (whom.equals("man"))
				subject.append(Edoceo.getApp().getMessage("msg.mail.subject.manager", profile.getLocale()));
			else if (whom.equals("pdg"))
				subject.append(Edoceo.getApp().getMessage("msg.mail.subject.pedagog", profile.getLocale()));
			else
				subject.append(Edoceo.getApp().getMessage("msg.mail.subject", profile.getLocale()));

			// For example, the result reads: prefix + user name + " " + course prefix + course
			// title + ", tel: 123" + ", e-mail: a@b".
			subject.append(profile.getUserName());

			// The course title is added whenever a cpid parameter is present, whatever the
			// recipient type.
			if (request.getParameter("cpid") != null) {
				subject.append(" ");
				subject.append(Edoceo.getApp().getMessage("msg.mail.subject.course", profile.getLocale()));
				subject.append(profile.getCourse(StringUtils.parseInt(request.getParameter("cpid"))).getTitle());
			}

			String tel = request.getParameter("UserTel");
			if (tel != null && tel.length() > 0) {
				subject.append(", tel: ");
				subject.append(tel);
			}
			// This is the same parameter as from, so the address the sender typed reaches the
			// recipient only through the subject.
			String mail = request.getParameter("UserEmail");
			if (!StringUtils.isBlank(mail)) {
				subject.append(", e-mail: ");
				subject.append(mail);
			}

			// The From address is the profile's stored address, not the typed UserEmail.
			return EdoceoMailer.sendMail(profile.getEmailAddress(),
			                             new InternetAddress[] {
			                             to.getEmailAddress()
			                             },
			                             message,
			                             subject.toString(), false);
		} catch (Throwable ex) {
			Edoceo.getApp().logError(1,
			                         "send admin mail failed - " + ex.toString(), profile);
		}

		// default - send failed
		return new MailStatus(MailStatus.SENDING_MAIL_FAILED);
	}

	/**
	 * Each command fixes the recipient, the success and failure pages and the message keys.
	 * Unknown commands return badRequest before any mail is built.
	 */
	protected int sendMail(HttpServletRequest request, HttpServletResponse response,
	                                       ProfileImpl profile, int command) {

		User user;
		String url_next_page;
		String url_next_page_fail;
		String msg_ok, msg_err;

		switch (command) {
			case 120:
				user = profile.getContact();
				url_next_page_fail = url_next_page = profile.getCommand(command);
				msg_ok = "msg.odbor.send.ok";
				msg_err = "msg.odbor.send.failed";
				break;
			case 121:
				user = profile.getSupport();
				url_next_page_fail = url_next_page = profile.getCommand(command);
				msg_ok = "msg.support.send.ok";
				msg_err = "msg.support.send.failed";
				break;
			case 122: {
				int cpid = StringUtils.parseInt(request.getParameter("cpid"));
				Course course = profile.getCourse(cpid);
				User[] users = profile.getLectors(course);
				// When the course has no lectors, the sending profile itself becomes the
				// recipient.
				if (users.length > 0)
					user = users[0];
				else
					user = profile;
				url_next_page = profile.getCommand(111);
				url_next_page_fail = profile.getCommand(111);
				msg_ok = "msg.tutor.send.ok";
				msg_err = "msg.tutor.send.failed";
			}
			break;
			case 123:
			// Commands 123 and 636 share the recipient and return-page logic; they differ only in
			// the message keys chosen below.
			case 636: {
				int cpid = StringUtils.parseInt(request.getParameter("cpid"));
				Course course = profile.getCourse(cpid);
				User[] users = profile.getLectors(course);
				if (users.length > 0)
					user = users[0];
				else
					user = profile;

				cpid = StringUtils.parseInt(request.getParameter("cpid"));
				CoursePackage cp = ((StudentProfileImpl)profile).getCoursePackage(cpid);
				if (cp.isExternal()) {
					url_next_page = url_next_page_fail = profile.getCommand(108) + "?CPID=" + cp.getID();
				} else {
					url_next_page = url_next_page_fail = cp.goToCurrentPage();
				}

				if (command == 123) {
					msg_ok = "msg.tutor.send.ok";
					msg_err = "msg.tutor.send.failed";
				} else {
					msg_ok = "msg.pedagog.send.ok";
					msg_err = "msg.pedagog.send.failed";
				}
			}
			break;

			case 192: {
				// uid must be numeric, because Integer.parseInt throws NumberFormatException,
				// which propagates out of sendMail. The profile must also be a ManagerProfile here
				// (a PedagogProfile for 458).
				user = ((ManagerProfile)profile).getUser(Integer.parseInt(request.getParameter("uid")));
				url_next_page_fail = url_next_page = profile.getCommand(command) +
				                                     "?uid=" + user.getID();
				msg_ok = "msg.mail.colleague.ok";
				msg_err = "msg.mail.colleague.failed";
			}
			break;
			case 239:
				user = profile.getAnyUser(Integer.parseInt(request.getParameter("uid")));
				url_next_page_fail = url_next_page = profile.getCommand(command) +
				                                     "?gid=" + request.getParameter("gid");
				msg_ok = "msg.mail.colleague.ok";
				msg_err = "msg.mail.colleague.failed";
				break;
			case 458: {
				PedagogProfile pedProfile = (PedagogProfile)profile;
				user = pedProfile.getUser(Integer.parseInt(request.getParameter("uid")));
				url_next_page_fail = url_next_page = profile.getCommand(command) +
				                                     "?uid=" + user.getID();
				msg_ok = "msg.mail.colleague.ok";
				msg_err = "msg.mail.colleague.failed";
			}
			break;
			default:
				return getController().badRequest(request, response);
		}

		// Only MailStatus.OK counts as success; any other status, including a sender mismatch,
		// shows the failure page and the error key.
		MailStatus mc = mail(request, profile, user);
		if (mc.getMessageNumber() == MailStatus.OK)
			return sendInfo(request, url_next_page, profile.getMessage(msg_ok));

		return sendError(request, url_next_page_fail, profile.getMessage(msg_err));
	}

	/**
	 * Maps whom to a command: odbor 120, support 121, tutor 122, tutor_info 123, pedagog_info 636
	 * and colleague 239. Commands 192 and 458 are not reachable through this method. whom must be
	 * present, since equals is called on it directly.
	 */
	public int sendMail(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {

		String whom = request.getParameter("whom");
		if (whom.equals("odbor"))
			return sendMail(request, response, profile, 120);
		else if (whom.equals("support"))
			return sendMail(request, response, profile, 121);
		else if (whom.equals("tutor"))
			return sendMail(request, response, profile, 122);

		else if (whom.equals("tutor_info"))
			return sendMail(request, response, profile, 123);
		if (whom.equals("pedagog_info"))
			return sendMail(request, response, profile, 636);
		else if (whom.equals("colleague"))
			return sendMail(request, response, profile, 239);

		return getController().badRequest(request, response);
	}

	public int about(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
		return 361;
	}
}
