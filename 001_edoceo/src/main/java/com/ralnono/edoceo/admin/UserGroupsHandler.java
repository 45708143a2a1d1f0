/*
 * Serves the admin pages for user groups: listing and sorting, creating, editing, renaming and
 * deleting groups, and moving users between groups. Each public method takes the request, the
 * response and an AdminProfileImpl, and returns an int. Failures go through sendError, sendInfo or
 * sendQuestion from Handler. The profile holds the shared state. The current user group set by
 * listUsers, remove and edit is read back by delete and update, so those two must run after a
 * method that set it. Moving users queues course assignments for the new group's course groups and
 * hands them to the notification handler in one batch.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.course.CourseGroupNotificationHandler;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.UrlParameter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserGroupsHandler extends Handler {
	
	/**
	 * Used only by swop, to send notice of the course assignments created when users change group.
	 */
	CourseGroupNotificationHandler notificationHandler = null;
	
	public UserGroupsHandler(CourseGroupNotificationHandler notificationHandler) {
		super();
		this.notificationHandler = notificationHandler;
	}
	
	/**
	 * List userGroups
	 *
	 */
	public int list(HttpServletRequest req, HttpServletResponse resp,
			AdminProfileImpl profile) {
		// Does no work of its own; sort calls it only for the returned number.
		return 42;
	} 

	/**
	 * List users
	 *
	 */
	public int listUsers(HttpServletRequest req, HttpServletResponse resp,
			AdminProfileImpl profile) {
		((AdvancedProfileImpl)profile).setCurrentUser(null);
		// Changes made through comp.set stay on the comparator the profile hands out, so the sort
		// state carries over to later listings; this user list uses slot 1 of the comparator's
		// arrays.
		EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1009);
		if(comp != null && req.getParameter("orderby") != null){
			//change order issue
			int orderby = StringUtils.parseInt((req.getParameter("orderby")));
			boolean switchOrder = StringUtils.parseBool(req.getParameter("switchOrder"),true);
			String filter = req.getParameter("filter");
			int[] order = comp.getOrder();
			int[] cols = comp.getCols();
			String[] filters = comp.getFilters();
			// Asking again for the current column flips the direction when switchOrder is true
			// (order 1 becomes -1), or only replaces the filter when it is false. A new column
			// resets to ascending with the new filter: cols[1]=3 and orderby=5 give cols[1]=5,
			// order[1]=1.
			if(cols[1] == orderby){
				if(switchOrder){
					order[1] = (order[1] == 1) ? -1 : 1;
				}else{
					filters[1] = filter;
				}
			}else{
				cols[1] = orderby;
				order[1] = 1;
				filters[1] = filter;
			}
			comp.set(order, cols, filters);
		}
		// The group whose users are listed becomes the profile's current group, which later calls
		// read back.
		int ugid = StringUtils.parseInt(req.getParameter("ugid"));
		profile.setCurrentUserGroup(profile.getUserGroup(ugid));
		return 41;
	}

	/**
	 * Swop the members in userGroups
	 *
	 */
	public int swop(HttpServletRequest req, HttpServletResponse resp,
			AdminProfileImpl profile) {
		// Form fields come in pairs: a parameter named XchG plus a suffix holds a user id, and S
		// plus the same suffix holds the target group id.
		Enumeration e = req.getParameterNames();
		List<CourseAssignImpl> assigns = new ArrayList<CourseAssignImpl>();
		List<String> notChanged = new ArrayList<String>();
		List<String> badUGroup = new ArrayList<String>();
		
		while(e.hasMoreElements()) {
			// Parse out each of the parameters that begin with "XchG"; the matching "S" parameter holds the target group.
			String name = (String)e.nextElement();
			if ((name.length() > 4) && name.substring(0, 4).equalsIgnoreCase("XchG")) {
				// For example XchG7=15 with S7=3 moves user 15 into group 3; the name check needs
				// more than four characters, so a bare "XchG" is ignored.
				UserGroup group = profile.getUserGroup(StringUtils.parseInt(req.getParameter("S"+name.substring(4))));
				User user = profile.getUser(StringUtils.parseInt(req.getParameter(name)));
				try {
					// Users already in the target group are skipped, so they get no new
					// assignments.
					if (user.isValid() && group.isValid() && user.getGroupID() != group.getID()) {
						((UserImpl)user).setGroupID(group.getID(),profile);
						profile.save(user);
						
						Edoceo.getApp().logInfo(5, "member "+user.getID()+" has been swoped into group "+group.getID(), profile);
						
						// One assignment is queued per course group of the new user group; they
						// are only collected here and sent together after the loop.
						CourseGroup[] courseGroups = ((AdvancedProfileImpl)profile).getCourseGroupsForUserGroup(group.getID());
						for(int k = 0; k < courseGroups.length; k++){
							CourseAssignObject cao = ((AdvancedProfileImpl)profile).createCourseAssignObject();
							cao.setGroupID(courseGroups[k].getID());
							cao.setUserID(user.getID());
							CourseAssignImpl cai = new CourseAssignImpl(cao,profile);
							assigns.add(cai);
						}
					} else if (user.isValid() && !group.isValid()) {
						// An invalid target group for a valid user is reported by name instead of
						// being applied.
						badUGroup.add(group.getName());
					}
				} catch(AppException ex) {
					// A failure for one pair is recorded, and the loop goes on with the remaining
					// parameters.
					Edoceo.getApp().logError(1, "swop of a user-to-group failed"+ex.toString(), profile);
					if(user != null){
						notChanged.add(user.getTitle());
					}else if(!group.isValid()){
						badUGroup.add(group.getName());
					}
				}
			}
		}
		CourseAssignImpl[] ass = new CourseAssignImpl[assigns.size()];
		assigns.toArray(ass);
		
		//check for problems
		if(!notChanged.isEmpty() || !badUGroup.isEmpty()){
			// Unchanged users are reported before bad groups, so when both lists have entries only
			// the users appear in the message. Each name gets a leading <br>, so A and B give
			// "<br>A<br>B".
			if(!notChanged.isEmpty()){
				StringBuffer sb = new StringBuffer();
				Iterator iter = notChanged.iterator();
				while(iter.hasNext()){
					String element = (String)iter.next();
					sb.append("<br>");
					sb.append(element);
				}
				((AdvancedProfileImpl)profile).setAssigns(ass);
				// The assignments gathered before the problem are still stored on the profile
				// before the error page is returned.
				return sendError(req,profile.getCommand(658)+"?pageID="+41, profile.getMessage("msg.user.ugroup.not.changed", new String[]{sb.toString()}));
			}else{
				StringBuffer sb = new StringBuffer();
				Iterator iter = badUGroup.iterator();
				while(iter.hasNext()){
					String element = (String)iter.next();
					sb.append("<br>");
					sb.append(element);
				}
				((AdvancedProfileImpl)profile).setAssigns(ass);
				return sendError(req,profile.getCommand(658)+"?pageID="+41, profile.getMessage("msg.user.ugroup.not.assigned.to", new String[]{sb.toString()}));
				
			}
		}else{
			// With no problems, the notification handler is called only when at least one
			// assignment was queued; otherwise 41 is returned directly.
			return (ass == null || ass.length == 0 ) ? 
					41 
					: notificationHandler.sendAssignInfo(req, profile, 41, ass);
		}

	} 

	/**
	 * Create new userGroup
	 *
	 */
	public int new_group(HttpServletRequest req, HttpServletResponse resp,
			AdminProfileImpl profile) {
		profile.setCurrentUserGroup(null);
		return 114;
	} 
	
	/**
	 * Insert new group to database
	 *
	 */
	public int insert(HttpServletRequest req, HttpServletResponse resp,
			AdminProfileImpl profile) {
		String groupName = req.getParameter("name");
		String groupDescription = req.getParameter("description");
		//check for duplicity
		UserGroup[] ug = profile.getUserGroups();
		// Names are compared case-insensitively against every existing group, so "Sales" is
		// rejected when "SALES" exists.
		for(int i=0;i<ug.length;i++){
			if (ug[i].getName().equalsIgnoreCase(groupName)){
				Edoceo.getApp().logError(1, "creation of a new usergroup ("+groupName+") failed - DUPLICIT NAME", profile);
				String message = profile.getMessage("msg.canot.create.user.group.exist.same", new String[] {groupName});
				UrlParameter url = new UrlParameter();
				// The entered name and description travel as encoded parameters on the command URL
				// of the error page.
				url.addEncode("name",groupName);
				url.addEncode("description",groupDescription);
				return sendError(req, url.appendURL(profile.getCommand(52)), message);
			}
		}
		
		profile.setCurrentUserGroup(null);
		UserGroupImpl ugroup = (UserGroupImpl)((ProfileImpl)profile).createUserGroup();
		
		ugroup.setName(groupName);
		ugroup.setDescription(groupDescription);
		
		// add reports success as a boolean; on false the error page uses command 60 rather than
		// the URL with the entered values.
		if (profile.add(ugroup)) {
			Edoceo.getApp().logInfo(5, "new user group "+ugroup.getID()+" has been created", profile);			
			return 42;
		} else {
			Edoceo.getApp().logError(1, "creation of a new usergroup ("+groupName+") failed", profile);
			String message = profile.getMessage("msg.canot.create.user.group", new String[] {groupName});
			return sendError(req, profile.getCommand(60), message);
		}
	}

	/**
	 * Ask for delete of usergroup 
	 *
	 */
	public int remove(HttpServletRequest req, HttpServletResponse resp,
			AdminProfileImpl profile) {
		int ugid = StringUtils.parseInt(req.getParameter("ugid"));
		// The group is stored as current even for a bad id, because delete reads it from the
		// profile instead of from the request.
		UserGroup ugroup = profile.getUserGroup(ugid);
		//remember the group for the confirmed delete
		profile.setCurrentUserGroup(ugroup);
		// Only a positive id leads to the confirmation question, built as the message text, a
		// space, the group name and "?". Otherwise the bad id is logged and 42 is returned.
		if (ugid > 0) {
			StringBuffer message = new StringBuffer();
			message.append(profile.getMessage("msg.can.delete.usergroup"));
			message.append(' ');
			message.append(ugroup.getName());
			message.append('?');
			return sendQuestion(req, profile.getCommand(55), profile.getCommand(60), message.toString());
		} else {
			Edoceo.getApp().logError(1, "UserListHandler/delete - bad UGID", profile);
			return 42;
		}

	} 

	/**
	 * Delete given userGroup
	 *
	 */
	public int delete(HttpServletRequest req, HttpServletResponse resp,
			AdminProfileImpl profile) {
		// Takes the group stored by remove, so remove must have run first in this session.
		UserGroup ugroup =  ((AdvancedProfileImpl)profile).getCurrentUserGroup();
		if (ugroup.getID() > 0) {
			try {
				// The group is removed before any of its roles, so if this throws, for example
				// with the not-empty reason, no role has been touched.
				profile.remove(ugroup);
				Edoceo.getApp().logInfo(5, "user group "+ugroup.getID()+" has been deleted", profile);
				//delete all roles of the group
				Role[] tutors = profile.getRoles(ugroup, Role.ROLE_TYPE_LECTOR);
				// The same two steps repeat for each of the five role types: delete through
				// AdminRoleImpl, then remove from the profile. An exception at any step jumps to
				// the catch, and removals already done stay done.
				for(int i=0;i<tutors.length;i++){
					((AdminRoleImpl)tutors[i]).delete();
					profile.remove(tutors[i]);
				} 
				Role[] admins = profile.getRoles(ugroup, Role.ROLE_TYPE_ADMIN);
				for(int i=0;i<admins.length;i++){
					((AdminRoleImpl)admins[i]).delete();
					profile.remove(admins[i]);
				} 

				Role[] mans = profile.getRoles(ugroup, Role.ROLE_TYPE_MANAGER);
				for(int i=0;i<mans.length;i++){
					((AdminRoleImpl)mans[i]).delete();
					profile.remove(mans[i]);
				} 
				Role[] odbors = profile.getRoles(ugroup, Role.ROLE_TYPE_ODBOR);
				for(int i=0;i<odbors.length;i++){
					((AdminRoleImpl)odbors[i]).delete();
					profile.remove(odbors[i]);
				} 
								
				Role[] pedagogs = profile.getRoles(ugroup, Role.ROLE_TYPE_PEDAGOG);
				for(int i=0;i<pedagogs.length;i++){
					((AdminRoleImpl)pedagogs[i]).delete();
					profile.remove(pedagogs[i]);
				} 
				
				String[] params = new String[] { ugroup.getName() };
				String message = profile.getMessage("msg.ugroup.deleted", params);
				return sendInfo(req, profile.getCommand(60), message, null, 2000);
			} catch (AppException ex) {
				// Only the not-empty reason gets its own message and an info log; every other
				// AppException is logged as an error and shown with a generic message.
				if (ex.getReason() == AppException.SQL_ERROR_UGROUP_NOT_EMPTY) {
					String message = profile.getMessage("msg.cant.del.populated.usergroup");
					Edoceo.getApp().logInfo(5, "user group "+ugroup.getID()+" has not been deleted, its not empty", profile);
					return sendError(req, profile.getCommand(60), message);
				} else {
					String message = profile.getMessage("msg.cant.del.usergroup");
					Edoceo.getApp().logError(1, "delete usergroup failed " + ex.toString(), profile);
					return sendError(req, profile.getCommand(60), message);
				}
			}
		} else {
			Edoceo.getApp().logWarning(1, "could't delete usergroup, because it's not valid", profile);
			((AdvancedProfileImpl)profile).setCurrentUser(null);
			return 42;
		}
	}

	/**
	 * Edit userGroup data
	 *
	 */
	public int edit(HttpServletRequest req, HttpServletResponse resp,
			AdminProfileImpl profile) {
		UserGroup ugroup;
		int ugid = StringUtils.parseInt(req.getParameter("ugid"));
		// A positive ugid from the request wins; otherwise the group already current on the
		// profile is edited.
		if(ugid > 0){
			ugroup = profile.getUserGroup(ugid);
		}else{
			ugroup =  ((AdvancedProfileImpl)profile).getCurrentUserGroup();
		}
			
		// 113 is both recorded as the last page and returned.
		if (ugroup.isValid() == true) {
			profile.setLastPage(113);
			profile.setCurrentUserGroup(ugroup);
			return 113;
		} else {
			profile.setCurrentUserGroup(null);
			return 42;
		}
	}

	/**
	 * Update userGroup in db
	 *
	 */
	public int update(HttpServletRequest req, HttpServletResponse resp,
			AdminProfileImpl profile) {
		// Relies on the current group set earlier, for example by edit.
		UserGroupImpl group = (UserGroupImpl)((AdvancedProfileImpl)profile).getCurrentUserGroup();
		
		String groupName = req.getParameter("name");
		String groupDescription = req.getParameter("description");
		int groupLoginMethod = StringUtils.parseInt(req.getParameter("loginmethod"));
		
		UserGroup[] ug = profile.getUserGroups();
		for(int i=0;i<ug.length;i++){
			// The group itself is left out of the duplicate check, so renaming "sales" to "Sales"
			// passes, while taking another group's name, in any letter case, does not.
			if (ug[i].getID() != group.getID() && ug[i].getName().equalsIgnoreCase(groupName)){
				Edoceo.getApp().logError(1, "update of a usergroup "+group.getID()+"(New name: "+groupName+") failed - DUPLICIT NAME", profile);
				String message = profile.getMessage("msg.canot.create.user.group.exist.same", new String[] {groupName});
				UrlParameter url = new UrlParameter();
				url.addEncode("name",groupName);
				url.addEncode("description",groupDescription);
				return sendError(req, url.appendURL(profile.getCommand(58)), message);
			}
		}
		try {
			group.setDescription(groupDescription);
			group.setName(groupName);
			// The login method comes from the "loginmethod" parameter and is stored in the group's
			// settings before the single update call.
			group.getSettings().setAuthorizationMetod(groupLoginMethod);
			group.update();
			Edoceo.getApp().logInfo(5, "usergroup "+group.getID()+" updated ", profile);
			return 42;
		} catch (AppException ex) {
			Edoceo.getApp().logError(1, "updating of the usergroup "+group.getID()+" failed "+ex.toString() , profile);
			String message = profile.getMessage("msg.canot.update.user.group", new String[] {groupName});
			return sendError(req, profile.getCommand(58), message);
		} 
	}

	/**
	 * Sort the userGroups list
	 *
	 */
	public int sort(HttpServletRequest req, HttpServletResponse resp,
			AdminProfileImpl profile) {
		// Uses the same toggle logic as listUsers, but on comparator 1010 and slot 0. It runs
		// whenever the comparator exists, even when no orderby parameter is sent.
		EdoceoComparator comp = ((ProfileImpl)profile).getComparator(1010);
		if(comp != null){
			//change order issue
			int orderby = StringUtils.parseInt((req.getParameter("orderby")));
			boolean switchOrder = StringUtils.parseBool(req.getParameter("switchOrder"),true);
			String filter = req.getParameter("filter");
			int[] order = comp.getOrder();
			int[] cols = comp.getCols();
			String[] filters = comp.getFilters();
			if(cols[0] == orderby){
				if(switchOrder){
					order[0] = (order[0] == 1) ? -1 : 1;
				}else{
					filters[0] = filter;
				}
			}else{
				cols[0] = orderby;
				order[0] = 1;
				filters[0] = filter;
			}
			comp.set(order, cols, filters);
		}
		return list(req,resp,profile);
	} 
	
}
