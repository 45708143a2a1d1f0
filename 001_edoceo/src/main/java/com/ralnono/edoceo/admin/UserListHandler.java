/*
 * Handles administrator actions on user accounts: sorting the user list, creating, editing,
 * updating and deleting users, with each public method returning an int that the caller uses as
 * the next page or command. State passes between requests through the profile's current user.
 * create_empty and edit store a user there, insert and update read it and fill it from request
 * parameters through setUserAttributes, and they clear it on success. remove stores the chosen
 * user and asks for confirmation, and passRolesBeforeUserDeleteQuestion and delete then act on
 * that stored user. After an insert, or an update that changes the user group, one course
 * assignment is built per course group of that group and handed to the notification handler.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.application.EdoceoMailer;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.course.CourseGroupNotificationHandler;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.NominationObject;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserListHandler extends Handler {
	/**
	 * Supplied by the constructor; insert and update pass it the course assignments they build.
	 */
	CourseGroupNotificationHandler	notificationHandler	= null;

	public UserListHandler(CourseGroupNotificationHandler notificationHandler) {
		this.notificationHandler = notificationHandler;
	}

	/**
	 * Adjusts the profile's comparator stored under key 1004 only when it exists and an orderby
	 * parameter is present, then always falls through to list. For example, if column 3 is already
	 * the primary sort and switchOrder is absent (parsed with default true), order[0] flips from 1
	 * to -1; if orderby is 5 instead, column 5 becomes the primary sort, ascending, with the new
	 * filter.
	 */
	public int sort(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		EdoceoComparator comp = ((ProfileImpl) profile).getComparator(1004);
		if (comp != null && request.getParameter("orderby") != null) {
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");
			int[] order = comp.getOrder();
			int[] cols = comp.getCols();
			String[] filters = comp.getFilters();
			// Only index 0 of each array, the primary sort level, is changed; the other levels are
			// left as they were.
			if (cols[0] == orderby) {
				// The same column was chosen again: either reverse the direction or, when
				// switchOrder is false, replace only the filter and keep the direction.
				if (switchOrder)
					order[0] = (order[0] == 1) ? -1 : 1;
				else
					filters[0] = filter;
			} else {
				cols[0] = orderby;
				order[0] = 1;
				filters[0] = filter;
			}
			// The edited arrays are handed back through set so the comparator uses them.
			comp.set(order, cols, filters);
		}
		return list(request, response, profile);
	}

	/**
	 * Clears the current user, so a later insert or update does not pick up a user left over from
	 * an earlier form.
	 */
	public int list(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		((AdvancedProfileImpl) profile).setCurrentUser(null);
		return 6;
	}

	public int create(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		return 7;
	}

	/**
	 * Must run before insert, which reads the user back from the current-user slot; the new user
	 * starts with a 30-day password duration and the first-logon flag set.
	 */
	public int create_empty(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		UserImpl user = (UserImpl) ((ProfileImpl) profile).createUser();
		user.setPasswordDuration(30);
		user.setFirstLogon(true);
		((AdvancedProfileImpl) profile).setCurrentUser(user);
		return create(request, response, profile);
	}

	/**
	 * Copies the form fields onto user; formerUser is null for a new user and is the stored
	 * original during an update. Throws AppException with BAD_EMAIL_ADDRESS when the email does
	 * not parse, and by then the fields set above it are already on user.
	 */
	private void setUserAttributes(HttpServletRequest request, UserImpl formerUser, UserImpl user, AdvancedProfile profile)
			throws AppException {
		String name = request.getParameter("userid");
		user.setUserName(name);

		name = request.getParameter("password");
		// A new user always takes the password parameter, even when it is blank or absent; an
		// existing user's password changes only when the field is non-blank and differs from the
		// stored one, so an empty field keeps the old password.
		if (formerUser == null || (!StringUtils.isBlank(name) && !formerUser.getPassword().equals(name)))
			user.setPassword(name);
		name = request.getParameter("pwduration");
		user.setPasswordDuration(StringUtils.parseInt(name));

		// compute the expiry date
		if (user.getPasswordDuration() > 0) {
			// Expiry is counted from the current moment, e.g. a duration of 90 gives an expiry 90
			// days from now.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.add(Calendar.DATE, user.getPasswordDuration());
			user.setPasswordExpiry(calendar.getTime());
		} else {
			// A zero or negative duration is normalised to 0 with no expiry date.
			user.setPasswordDuration(0);
			user.setPasswordExpiry(null);
		}
		name = request.getParameter("titul");
		user.setTitle(name);

		name = request.getParameter("fname");
		user.setFirstName(name);
		name = request.getParameter("lname");
		user.setLastName(name);
		name = request.getParameter("company");
		user.setCompany(name);
		name = request.getParameter("office");
		user.setOffice(name);
		name = request.getParameter("workaddress");
		user.setWorkAddress(name);
		name = request.getParameter("homeaddress");
		user.setHomeAddress(name);
		name = request.getParameter("worktel");
		user.setWorkTel(name);
		name = request.getParameter("workhours");
		user.setWorkHours(name);
		name = request.getParameter("mobile");
		user.setMobileTel(name);
		name = request.getParameter("rowsPerPage");
		// Applied only when positive, so a zero value leaves the existing page size alone.
		int i = StringUtils.parseInt(name);
		if (i > 0)
			user.getSettings().setItemsPerPage(i);

		name = request.getParameter("email");
		// check email address format
		if (EdoceoMailer.parseAddress(name) == null)
			throw new AppException(AppException.BAD_EMAIL_ADDRESS, "bad email address");
		user.setEmail(name);

		// One letter per checkbox that is present, always in the order S, A, T, M, P; only
		// presence counts, not the value. A student who is also a tutor gets "ST".
		StringBuffer buffer = new StringBuffer(5);
		name = request.getParameter("typeStudent");
		if (name != null)
			buffer.append('S');
		name = request.getParameter("typeAdmin");
		if (name != null)
			buffer.append('A');
		name = request.getParameter("typeTutor");
		if (name != null)
			buffer.append('T');
		name = request.getParameter("typeManager");
		if (name != null)
			buffer.append('M');
		name = request.getParameter("typePedagog");
		if (name != null)
			buffer.append('P');
		user.setType(buffer.toString());

		// The group is set only for a new user or when UGID differs from the current group's ID; a
		// valid user goes through setGroupID with the profile, any other user only has the data
		// object's group ID set.
		name = request.getParameter("UGID");

		// change user group
		if (formerUser == null || (formerUser != null && formerUser.getUserGroup().getID() != StringUtils.parseInt(name))) {
			if (user.isValid()) {
				user.setGroupID(StringUtils.parseInt(name), profile);
			} else {
				user.getDataObject().setGroupID(StringUtils.parseInt(name));
			}
		}

		name = request.getParameter("firstlogon");
		// Like useCredit below, a checkbox: present means true, absent means false.
		user.setFirstLogon(name != null);

		name = request.getParameter("language");
		user.setLanguage(name);

		name = request.getParameter("useCredit");
		user.setUseCredit(name != null);

		name = request.getParameter("loginmethod");
		user.getSettings().setAuthorizationMetod(StringUtils.parseInt(name));

		name = request.getParameter("costcentrum");
		user.setCostCentrum(name);

		user.setDepartementName(request.getParameter("deptDesc"));
		user.setDepartementNumber(request.getParameter("deptNo"));
	}

	/**
	 * Fills the user prepared by create_empty, stores it, logs it and notifies about course
	 * assignments; every AppException, including a bad email, ends in sendError with command 24
	 * and a localized message.
	 */
	public int insert(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		try {
			UserImpl user = (UserImpl) ((AdvancedProfileImpl) profile).getCurrentUser();
			setUserAttributes(request, null, user, profile);
			((AdvancedProfileImpl) profile).setCurrentUser(user);
			// The group link is set again after add, through the profile, on the user that is now
			// stored.
			profile.add(user);
			// set the user inside the UserGroup
			user.setGroupID(user.getGroupID(), profile);
			Edoceo.getApp().logInfo(5, new StringBuffer("new user ").append(user.getUserName()).append(" has been inserted").toString(),
					profile);
			((AdvancedProfileImpl) profile).setCurrentUser(null);
			// One assignment per course group of the new user's group; with no course groups an
			// empty array is still passed to sendAssignInfo, whose result is returned.
			CourseGroup[] courseGroups = ((AdvancedProfileImpl) profile).getCourseGroupsForUserGroup(user.getUserGroup().getID());
			List assigns = new ArrayList();
			for (int k = 0; k < courseGroups.length; k++) {
				CourseAssignObject cao = ((AdvancedProfileImpl) profile).createCourseAssignObject();
				cao.setGroupID(courseGroups[k].getID());
				cao.setUserID(user.getID());
				CourseAssignImpl cai = new CourseAssignImpl(cao, profile);
				assigns.add(cai);
			}
			CourseAssignImpl[] ass = new CourseAssignImpl[assigns.size()];
			assigns.toArray(ass);
			return notificationHandler.sendAssignInfo(request, profile, 6, ass);
		} catch (AppException ex) {
			String message = "";
			// Reason 52 is logged as a licence limit breach and the duplicate reason gets its own
			// message; any other reason uses the generic insert-failed message.
			switch (ex.getReason()) {
			case 52: {
				Edoceo.getApp().logError(1, "Number of users exceeds the licence limit", profile);
				message = ((ProfileImpl) profile).getMessage("msg.licence.limit.exceeded");
				return sendError(request, profile.getCommand(24), message);
			}
			case AppException.INSERT_USER_DUPLICATE: {
				Edoceo.getApp().logError(1, new StringBuffer("insert user failed - duplicate (").append(ex.toString()).append(")")
						.toString(), profile);
				message = ((ProfileImpl) profile).getMessage("msg.insert.user.duplicit");
				return sendError(request, profile.getCommand(24), message);
			}
			default: {
				Edoceo.getApp().logError(1, new StringBuffer("insert user failed: ").append(ex.toString()).toString(), profile);
				String message1 = ((ProfileImpl) profile).getMessage("msg.insert.user.failed");
				return sendError(request, profile.getCommand(24), message1);
			}
			}
		}
	}

	/**
	 * A positive uid loads that user from the profile; otherwise the current user is shown again.
	 * A valid user is stored as current, the request gets the "edit" attribute and 7 is returned,
	 * the same value create returns.
	 */
	public int edit(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		User user = null;
		int uid = StringUtils.parseInt(request.getParameter("uid"));
		if (uid > 0) {
			user = (User) profile.getUser(uid);
		} else
			user = ((AdvancedProfileImpl) profile).getCurrentUser();
		if (user.isValid()) {
			request.setAttribute("edit", "true");
			((AdvancedProfileImpl) profile).setCurrentUser(user);
			profile.setLastPage(7);
			return 7;
		} else {
			String message = Edoceo.getApp().getMessage("msg.bad.params", ((ProfileImpl) profile).getLocale());
			Edoceo.getApp().logError(1, new StringBuffer("invalid uid").append(uid).append("(UserListHandler.prepare)").toString(),
					profile);
			return sendError(request, profile.getCommand(28), message);
		}
	}

	/**
	 * Edits a duplicate of the current user so a failed save leaves the stored user untouched;
	 * rewrite copies the duplicate back only after save succeeds. Language and group are read
	 * first so they can be compared after the rewrite.
	 */
	public int update(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		UserImpl temp = null;
		User user = ((AdvancedProfileImpl) profile).getCurrentUser();
		String oldLang = user.getLanguage();
		UserGroup oldUserGroup = user.getUserGroup();
		String message;

		if (user.isValid()) {
			try {
				temp = (UserImpl) ((UserImpl) user).duplicate();
				setUserAttributes(request, (UserImpl) user, temp, profile);
				profile.save(temp);
				Edoceo.getApp().logInfo(5,
						new StringBuffer("user ").append(user.getID()).append(" has been updated").toString(), profile);
				((AdvancedProfileImpl) profile).setCurrentUser(null);
				((UserImpl) user).rewrite(temp);
				// Applies only when administrators change the language of their own account.
				if (((ProfileImpl) profile).getID() == user.getID() && !oldLang.equals(user.getLanguage()))
					// command for reloading of user's profile
					return 17;
				// Compares group objects by reference; a different object sends assignment notices
				// for every course group of the new group.
				if (user.getUserGroup() != oldUserGroup) {
					CourseGroup[] courseGroups = ((AdvancedProfileImpl) profile).getCourseGroupsForUserGroup(user.getUserGroup().getID());
					List assigns = new ArrayList();
					for (int k = 0; k < courseGroups.length; k++) {
						CourseAssignObject cao = ((AdvancedProfileImpl) profile).createCourseAssignObject();
						cao.setGroupID(courseGroups[k].getID());
						cao.setUserID(user.getID());
						CourseAssignImpl cai = new CourseAssignImpl(cao, profile);
						assigns.add(cai);
					}
					CourseAssignImpl[] ass = new CourseAssignImpl[assigns.size()];
					assigns.toArray(ass);
					return notificationHandler.sendAssignInfo(request, profile, 6, ass);
				}
				return 6;
			} catch (AppException ex) {
				// Generic message first, replaced for the duplicate and bad-email reasons; all
				// three branches log and return sendError with command 21.
				message = ((ProfileImpl) profile).getMessage("msg.update.user.failed");
				if (ex.getReason() == AppException.INSERT_USER_DUPLICATE) {
					Edoceo.getApp().logError(1,
							new StringBuffer("update user failed - duplicate (").append(ex.toString()).append(")").toString(), profile);
					message = ((ProfileImpl) profile).getMessage("msg.insert.user.duplicit");
				} else if (ex.getReason() == AppException.BAD_EMAIL_ADDRESS) {
					Edoceo.getApp().logError(1,
							new StringBuffer("update user failed - (").append(ex.toString()).append(")").toString(), profile);
					message = ((ProfileImpl) profile).getMessage("msg.user.bad.address.format");
				} else
					Edoceo.getApp().logError(1,
							new StringBuffer("update user failed - (").append(ex.toString()).append(") ").toString(), profile);
				return sendError(request, profile.getCommand(21), message);
			}
		} else {
			if (temp != null)
				((AdvancedProfileImpl) profile).setCurrentUser(temp);
			message = ((ProfileImpl) profile).getMessage("msg.update.user.failed");
			return sendError(request, profile.getCommand(21), message);
		}
	}

	/**
	 * Stores the selected user as current before the uid check, then asks a yes/no question built
	 * as the localized prompt followed by "First Last (login)?", with commands 649 and 28 as the
	 * answers.
	 */
	public int remove(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		int uid = StringUtils.parseInt(request.getParameter("uid"));
		User user = (User) profile.getUser(uid);
		((AdvancedProfileImpl) profile).setCurrentUser(user);
		if (uid > 0) {
			StringBuffer message2 = new StringBuffer();
			message2.append(((ProfileImpl) profile).getMessage("msg.can.user.delete"));
			message2.append(' ');
			message2.append(new StringBuffer(String.valueOf(user.getFirstName())).append(" ").append(user.getLastName()).append(" (").append(
					user.getUserName()).append(")").toString());
			message2.append('?');
			return sendQuestion(request, profile.getCommand(649), profile.getCommand(28), message2.toString());
		} else {
			Edoceo.getApp().logError(1, "UserListHandler/delete - bad UID", profile);
			return 6;
		}
	}

	/**
	 * Asks about passing on the user's roles only when there is at least one; with none it goes
	 * straight to delete.
	 */
	public int passRolesBeforeUserDeleteQuestion(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		UserImpl user = (UserImpl) ((AdvancedProfileImpl) profile).getCurrentUser();
		Role[] userRoles = user.getRoles();
		if (userRoles.length > 0) {
			String[] messageParams = new String[1];
			messageParams[0] = new StringBuffer().append(user.getFirstName()).append(" ").append(user.getLastName()).append(" (").append(
					user.getUserName()).append(")").toString();
			String message = ((ProfileImpl) profile).getMessage("msg.roles.pass.allroles.before.delete.question", messageParams);
			String no = profile.getCommand(27);
			String yes = profile.getCommand(96);
			return sendQuestion(request, yes, no, message);
		}
		return delete(request, response, profile);
	}

	/**
	 * Deletes the current user unless the user is a manager named as manager1 or manager2 in any
	 * nomination.
	 */
	public int delete(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		UserImpl user = (UserImpl) ((AdvancedProfileImpl) profile).getCurrentUser();
		if (user.isValid()) {
			/*
			 * a manager can't be deleted while listed as manager1 or
			 * manager2 in some of the nominations
			 */
			String message;
			String[] params = new String[1];
			params[0] = new StringBuffer().append(user.getFirstName()).append(" ").append(user.getLastName()).append(" (").append(user.getUserName())
					.append(")").toString();
			if (user.isManager()) {
				boolean userApprovedNominations = false;
				NominationObject[] nominations = profile.getAllNominations();
				// Stops at the first nomination that names the user in either manager slot.
				for (int a = 0; a < nominations.length; a++) {
					if (nominations[a].getManager1ID() == user.getID()) {
						userApprovedNominations = true;
						break;
					}
					if (nominations[a].getManager2ID() == user.getID()) {
						userApprovedNominations = true;
						break;
					}
				}
				if (userApprovedNominations) {
					message = ((ProfileImpl) profile).getMessage("msg.delete.user.failed.approved.nominations", params);
					Edoceo.getApp().logError(1,
							"User can't be deleted because he has manager role and approved nominations.");
					return sendError(request, profile.getCommand(28), message);
				}
			}

			try {
				profile.completelyRemoveUser(user);
			} catch (AppException ex) {
				Edoceo.getApp().logError(1, new StringBuffer("delete user failed").append(ex.toString()).toString(), profile);
				// A user who is logged in gets a specific message; any other failure gets the
				// generic delete message, both carrying the user's name.
				if (ex.getReason() == AppException.USER_IS_LOGGED)
					message = ((ProfileImpl) profile).getMessage("msg.canot.delete.user.has.login", params);
				else
					message = ((ProfileImpl) profile).getMessage("msg.delete.user.failed", params);
				return sendError(request, profile.getCommand(28), message);
			}
		} else {
			// An invalid user is only logged; in both paths the current user is then cleared and 6
			// is returned.
			Edoceo.getApp().logWarning(1, "could't delete empty user", profile);
		}
		((AdvancedProfileImpl) profile).setCurrentUser(null);
		return 6;
	}

	/**
	 * Records 94 as the last page and returns it.
	 */
	public int showRoles(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		profile.setLastPage(94);
		return 94;
	}
}
