/*
 * Builds and sends an administrator's email to chosen users. list prepares the compose form,
 * insert collects recipients and mails them, and sort reorders the recipient listing. list stores
 * a current course group or user group on the profile, and insert reads it back in the
 * course_users and group_users modes, so list must run first for those. Each failure in insert
 * ends in sendError with command 18, and success ends in sendInfo with the same command. list and
 * sort both return 5 after filling the message and subject request attributes.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.Application;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.application.MailStatus;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.InternetAddress;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SysEmailHandler extends Handler {

	public SysEmailHandler() {
		super();
	}

	/**
	 * Generates form before sending the message.
	 */
	public int list(HttpServletRequest req, HttpServletResponse resp, AdminProfileImpl core) {
		// Both current groups are cleared first, so at most the group named in this request stays
		// set when insert later reads it.
		core.setCurrentCourseGroup(null);
		core.setCurrentUserGroup(null);
		String whom = req.getParameter("whom");
		if (whom != null) {
			if (whom.equals("course_users")) {
				String gid = req.getParameter("gid");
				if ((gid != null) && (gid.length() > 0)) {
					// A non-numeric gid throws NumberFormatException here; a missing or empty gid
					// is skipped by the check above and leaves no group set.
					int id = Integer.parseInt(gid);
					CourseGroup gr = core.getCourseGroup(id);
					core.setCurrentCourseGroup(gr);
				}
			} else if (whom.equals("group_users")) {
				String gid = req.getParameter("ugid");
				if ((gid != null) && (gid.length() > 0)) {
					int id = Integer.parseInt(gid);
					UserGroup gr = core.getUserGroup(id);
					core.setCurrentUserGroup(gr);
				}
			}
		}
		// default values for the form fields
		String message = req.getParameter("message");
		String subject = req.getParameter("subject");
		// The form gets an empty body and a localized default subject unless the request already
		// carries them.
		if (message == null) {
			message = "";
		}
		if (subject == null) {
			subject = ((ProfileImpl)core).getMessage("msg.usermail.send.subject");
		}
		req.setAttribute("message", message);
		req.setAttribute("subject", subject);
		return 5;
	}

	/**
	 * check if there is any valid email address in array
	 */
	private boolean isAnyValidAddress(javax.mail.internet.InternetAddress[] iad) {
		boolean is_valid = false;
		// The loop stops at the first non-blank address; an empty array returns false.
		for (int i = 0; (!is_valid) && (i < iad.length); i++) {
			if (!StringUtils.isBlank(iad[i].getAddress())) { // not blank
				is_valid = true;
			}
		}
		return is_valid;
	}

	// mail sending itself
	public int insert(HttpServletRequest req, HttpServletResponse resp, AdminProfileImpl core) {
		String whom = req.getParameter("whom");
		String message = req.getParameter("message");
		String subject = req.getParameter("subject");
		// A missing whom or message is logged as an error, while an empty message is logged only
		// as a warning; both show the same localized failure text.
		if ((whom == null) || (message == null)) {
			Application.getInstance().logError(1, "SysEmailHandler - bad params", core);
			message = ((ProfileImpl)core).getMessage("msg.usermail.send.failed");
			return sendError(req, core.getCommand(18), message);
		}
		if (message.length() == 0) {
			Application.getInstance().logWarning(1, "SysEmailHandler - no message", core);
			message = ((ProfileImpl)core).getMessage("msg.usermail.send.failed");
			return sendError(req, core.getCommand(18), message);
		}
		List<InternetAddress> lst_addresses = new ArrayList<InternetAddress>();
		// "users" and "all" both walk the full user list. A user is picked only when the request
		// has a parameter named XU plus the ID, such as XU42 for user 42, and its value is
		// ignored. Users whose address is null are skipped.
		if (whom.equals("users") || whom.equals("all")) {
			User[] users = core.getUsers();
			for (int i = 0; i < users.length; i++) {
				if (req.getParameter(new StringBuffer("XU").append(String.valueOf(users[i].getID())).toString()) != null) {
					InternetAddress a = users[i].getEmailAddress();
					if (a != null) {
						lst_addresses.add(a);
					}
				}
			}
		} else if (whom.equals("logusers")) {
			User[] users = core.getLogedUsers();
			for (int i = 0; i < users.length; i++) {
				if (req.getParameter(new StringBuffer("XU").append(String.valueOf(users[i].getID())).toString()) != null) {
					InternetAddress a = users[i].getEmailAddress();
					if (a != null) {
						lst_addresses.add(a);
					}
				}
			}
		} else if (whom.equals("ugroups")) {
			// A checked group, such as XG7 for group 7, adds every member's address with no
			// per-user check. A user in two checked groups is added twice, because the list is
			// never deduplicated.
			UserGroup[] groups = core.getUserGroups();
			for (int i = 0; i < groups.length; i++) {
				if (req.getParameter(new StringBuffer("XG").append(groups[i].getID()).toString()) != null) {
					User[] users = groups[i].getUsers();
					for (int j = 0; j < users.length; j++) {
						InternetAddress a = users[j].getEmailAddress();
						if (a != null) {
							lst_addresses.add(a);
						}
					}
				}
			}
		} else if (whom.equals("cgroups")) {
			CourseGroup[] groups = core.getCourseGroups();
			for (int i = 0; i < groups.length; i++) {
				if (req.getParameter(new StringBuffer("XG").append(groups[i].getID()).toString()) != null) {
					User[] users = groups[i].getUsers();
					for (int j = 0; j < users.length; j++) {
						InternetAddress a = users[j].getEmailAddress();
						if (a != null) {
							lst_addresses.add(a);
						}
					}
				}
			}
		} else if (whom.equals("group_users")) {
			// send message to the selected users of the current group
			AdvancedProfileImpl p = (AdvancedProfileImpl)core;
			// This group comes from an earlier list call that saw whom=group_users and a ugid.
			UserGroup ug = p.getCurrentUserGroup();
			User[] users = ug.getUsers();
			for (int i = 0; i < users.length; i++) {
				if (req.getParameter(new StringBuffer("XU").append(users[i].getID()).toString()) != null) {
					InternetAddress a = users[i].getEmailAddress();
					if (a != null) {
						lst_addresses.add(a);
					}
				}
			}
		} else if (whom.equals("course_users")) {
			AdvancedProfileImpl p = (AdvancedProfileImpl)core;
			CourseGroup cg = p.getCurrentCourseGroup();
			User[] users = cg.getUsers();
			for (int i = 0; i < users.length; i++) {
				if (req.getParameter(new StringBuffer("XU").append(users[i].getID()).toString()) != null) {
					InternetAddress a = users[i].getEmailAddress();
					if (a != null) {
						lst_addresses.add(a);
					}
				}
			}
		}

		// A blank or missing subject falls back to the same localized default that list uses.
		if (StringUtils.isBlank(subject)) {
			subject = ((ProfileImpl)core).getMessage("msg.usermail.send.subject");
		}
		// prepare address pool
		InternetAddress[] addr = new InternetAddress[lst_addresses.size()];
		lst_addresses.toArray(addr);
		// The check fails when no address was collected or when every collected address is blank.
		// The error joins two localized messages with a double line break.
		if (!isAnyValidAddress(addr)) {
			return sendError(req, core.getCommand(18), new StringBuffer(String.valueOf(((ProfileImpl)core).getMessage("msg.mailer.mail.not.sent.no.recepient "))).append("<br><br>").append(((ProfileImpl)core).getMessage("msg.mailer.mail.address.bad.format")).toString());
		}
		MailStatus mc = ((AdvancedProfileImpl)core).mailTo(addr, subject, message);
		// Any status other than MailStatus.OK is reported with the status's own message in the
		// profile's locale.
		if (mc.getMessageNumber() != MailStatus.OK) {
			message = mc.getMessage(((ProfileImpl)core).getLocale());
			Application.getInstance().logError(1, "some mails not sent", core);
			return sendError(req, core.getCommand(18), message);
		}
		// The logged count is the number of collected addresses, duplicates included, not a
		// confirmed delivery count.
		Application.getInstance().logInfo(5, new StringBuffer(String.valueOf(lst_addresses.size())).append(" messages sent").toString(), core);
		return sendInfo(req, core.getCommand(18), mc.getMessage(((ProfileImpl)core).getLocale()));
	}

	/**
	 * update ordering of the listing and return.
	 */
	public int sort(HttpServletRequest req, HttpServletResponse resp, AdminProfileImpl core) {
		// dynamic sort - update listing when sort items are set.
		EdoceoComparator comp = ((ProfileImpl)core).getComparator(1014);
		// The listing is reordered only when comparator 1014 exists and orderby was sent;
		// otherwise only the form fields are refilled.
		if ((comp != null) && (req.getParameter("orderby") != null)) {
			int colIndex = (StringUtils.parseInt(req.getParameter("colindex")));
			int orderby = (StringUtils.parseInt(req.getParameter("orderby")));
			int[] order = comp.getOrder();
			int[] cols = comp.getCols();
			String[] filters = comp.getFilters();
			// colindex picks a slot in the comparator's parallel arrays. For example, if cols[0]=3
			// and order[0]=1, then colindex=0 with orderby=3 flips order[0] to -1. With orderby=5
			// instead, cols[0] becomes 5, order[0] becomes 1 and that slot's filter is cleared.
			if (cols[colIndex] == orderby) {
				order[colIndex] = (order[colIndex] == 1 ? -1 : 1);// toggling the order ASC / DESC
			} else {
				cols[colIndex] = orderby;
				order[colIndex] = 1;
				filters[colIndex] = "";
			}
			// The changed arrays are passed back through set so the comparator uses the new
			// ordering.
			comp.set(order, cols, filters);
		}

		// The typed subject and message are echoed back so re-sorting does not lose the draft.
		String message = req.getParameter("message");
		String subject = req.getParameter("subject");
		if (message == null) {
			message = "";
		}
		if (subject == null) {
			subject = ((ProfileImpl)core).getMessage("msg.usermail.send.subject");
		}
		req.setAttribute("message", message);
		req.setAttribute("subject", subject);
		return 5;
	}

}
