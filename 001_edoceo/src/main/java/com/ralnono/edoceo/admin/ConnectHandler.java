/*
 * Request handlers for the admin pages that show connected users and users who never logged in.
 * Each public method takes the request, response and admin profile, acts on the profile, and
 * returns an integer code for the handler framework: 2, 154 or 203 here, or whatever sendQuestion
 * returns. management and notlogged adjust sort and filter state in comparators kept by the
 * profile. The disconnect methods call disconnectUser for users other than the caller. The delete
 * methods remove users together with their roles through delUser.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.AdminProfile;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** handler for connected users */
public class ConnectHandler extends Handler {
	/** list of loged user or search for user */
	public int list (HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) {
		// Only selects the view; enableLogin also ends here.
		return 2;
	}
	/** management of log users */
	public int management (HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) {
		// Sort state for this page is stored in the profile under key 1048. Without that
		// comparator, or without an orderby parameter, the request only shows the page.
		EdoceoComparator comp = ((ProfileImpl)profile).getComparator (1048);
		if (comp != null && req.getParameter ("orderby") != null) {
			int orderby = StringUtils.parseInt (req.getParameter ("orderby"));
			boolean switchOrder = StringUtils.parseBool (req.getParameter ("switchOrder"), true);
			String filter = req.getParameter ("filter");
			int [] order = comp.getOrder ();
			int [] cols = comp.getCols ();
			String [] filters = comp.getFilters ();
			// Slot 0 of the comparator arrays holds this page's sort column, direction (1 or -1)
			// and filter. Choosing the current column with switchOrder flips 1 to -1 or back; with
			// switchOrder false, only the filter is replaced. A different column resets the
			// direction to 1 and takes the new filter.
			if (cols [0] == orderby) { // stejny sloupec
				if (switchOrder) order [0] = order [0] == 1 ? -1 : 1;
				else filters [0] = filter;
			}
			else { // jiny sloupec
				cols [0] = orderby;
				order [0] = 1;
				filters [0] = filter;
			}
			// The arrays are edited in place and then passed back through set so that the
			// comparator applies them.
			comp.set (order, cols, filters);
		}
		return 154;
	}

	/** disconnect user */
	public int disconnectOne (HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) {
		// odhlas zadaneho uzivatele
		User user = profile.getUser (StringUtils.parseInt(req.getParameter ("uid")));
		// jsem sam
		if (user.isValid ()==true && user.getID () != ((ProfileImpl)profile).getID ())
			profile.disconnectUser (user);
		// Returns the connected-users view whether or not anyone was disconnected. An invalid user
		// ID, or the caller's own ID, leaves all sessions alone.
		return 154;
	}
	/** disconnect all users */
	public int disconnectAll (HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) {
		// The caller is recognised here by user name, unlike disconnectOne, which compares IDs;
		// every other logged-in user is disconnected.
		User[] users = ((AdminProfile)profile).getLogedUsers ();
		for (int i=0; i<users.length; i++) {
			if (!users[i].getUserName ().equals (((ProfileImpl)profile).getUserName ()))
				profile.disconnectUser (users[i]);
		}
		return 154;
	}
	/** enable or disable log in */
	public int enableLogin (HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) {
		// login_enable wins when both parameters are present, and with neither the setting is
		// unchanged. The caller's ID is passed along with the new state.
		if (req.getParameter ("login_enable")!= null)
			profile.enableLogin (true, ((ProfileImpl)profile).getID ());
		else if (req.getParameter ("login_disable")!= null)
				 profile.enableLogin (false, ((ProfileImpl)profile).getID ());
		// Delegating to list returns its view code 2.
		return list (req, res, profile);
	}
	/** list of not yet logged users */
	public int notlogged (HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) {
		// Same sorting logic as management, but it uses the comparator stored under key 1054 and
		// slot 1 of its arrays, so this page's sort state is kept apart.
		EdoceoComparator comp = ((ProfileImpl) profile).getComparator (1054);
		if (comp != null && req.getParameter ("orderby") != null) {
			int orderby = StringUtils.parseInt (req.getParameter ("orderby"));
			boolean switchOrder = StringUtils.parseBool (req.getParameter ("switchOrder"), true);
			String filter = req.getParameter ("filter");
			int[] order = comp.getOrder ();
			int[] cols = comp.getCols ();
			String[] filters = comp.getFilters ();
			if (cols[1] == orderby) { // stejny sloupec
				if (switchOrder) order [1] = order [1] == 1 ? -1 : 1;
				else filters [1] = filter;
			}
			else { // jiny sloupec
				cols [1] = orderby;
				order [1] = 1;
				filters [1] = filter;
			}
			comp.set (order, cols, filters);
		}
		return 203;
	}
	/** ask for confirmation of deleting all users who never logged in */
	public int delall (HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) {
		String message = ((ProfileImpl)profile).getMessage ("msg.adm.delete.all");
		// Shows the message with commands 348 and 345 attached to the question; nothing is deleted
		// here.
		return sendQuestion (req, profile.getCommand (348), profile.getCommand (345), message . toString ());
	}
	/** delete all users who never logged in */
	public int doDelall (HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) {
		User[] user = profile.getUsers ();
		try {
			// A user counts as never logged in when getCurLogonDate returns null. delUser catches
			// its own failures, so the outer catch only sees errors outside it, such as a failed
			// cast to UserImpl. Such an error skips all remaining users.
			for (int i=0; i<user.length; i++) if (((UserImpl)user[i]).getCurLogonDate ()==null)
				delUser (profile, user[i]);
		}
		catch (Exception ex) {
			Edoceo.getApp ().logError (1, "deleting of users failed " + ex.toString (), profile);
		}
		return 203;
	}

	/** delete some users */
	public int del (HttpServletRequest req, HttpServletResponse res, AdminProfileImpl profile) {
		// Every parameter whose name starts with UD or ud carries the ID of a user to delete, for
		// example UD1=5&UD2=9. Other parameters are ignored, and the outcome of each deletion is
		// not reported back.
		Enumeration e = req . getParameterNames();
		String name = "";
		while (e.hasMoreElements ()) {
			name = (String)e.nextElement();
			if (name.startsWith("UD") || name.startsWith("ud")) {
				User user = profile.getUser (StringUtils.parseInt (req . getParameter (name)));
				delUser (profile, user);
			}
		}
		return 203;
	}
	/** delete user */
	private boolean delUser (AdminProfileImpl profile, User user) {
		// ok becomes true only after the user itself is removed; it stays false when any role or
		// user removal throws.
		boolean ok = false;
		try {
			// Role types 4, 1, 2, 3 and 5 are removed first, then the user. Each role is deleted
			// and then removed from the profile. An exception stops the sequence, leaving the user
			// and later roles in place, and is only logged.
			Role[]tutors = profile . getRoles (user, Role.ROLE_TYPE_LECTOR);
			for (int i = 0; i < tutors.length; i++) {
				((AdminRoleImpl)tutors[i]).delete ();
				profile.remove (tutors[i]);
			}
			Role[]admins = profile . getRoles (user, Role.ROLE_TYPE_ADMIN);
			for (int i = 0; i < admins.length; i++) {
				((AdminRoleImpl)admins[i]).delete ();
				profile.remove (admins[i]);
			}
			Role[]mans = profile . getRoles (user, Role.ROLE_TYPE_MANAGER);
			for (int i = 0; i < mans.length; i++) {
				((AdminRoleImpl)mans[i]).delete ();
				profile.remove (mans[i]);
			}
			Role[]odbors = profile . getRoles (user, Role.ROLE_TYPE_ODBOR);
			for (int i = 0; i < odbors.length; i++) {
				((AdminRoleImpl)odbors[i]).delete ();
				profile.remove (odbors[i]);
			}
			Role[]pedagogs = profile . getRoles (user, Role.ROLE_TYPE_PEDAGOG);
			for (int i = 0; i < pedagogs.length; i++) {
				((AdminRoleImpl)pedagogs[i]).delete ();
				profile.remove (pedagogs[i]);
			}
			profile.remove (user);
			ok = true;
			// The info entry is written only on success; failures go to the error log below with
			// the user ID.
			Edoceo.getApp ().logInfo (5, "user "+user.getID ()+" deleted from the system ", profile);
		}
		catch (Exception ex) {
			Edoceo.getApp ().logError (1, "deleting of user "+user.getID ()+" failed " + ex.toString (), profile);
		}
		return ok;
	}
}
