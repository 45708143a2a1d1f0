package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.ExceptionUtil;
import com.ralnono.edoceo.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles the role administration pages. Each public action returns the number of the page to show
 * next. The profile carries state between requests: the current role, the last page (which drives
 * the back command), and the sender and receiver user IDs used when passing roles.
 */
public class RoleHandler extends Handler {

	
	// -------------------------------- Role LIST ---------------------------------------
	
	/**
	 * Choices for role type (menu)
	 */
	public int listAll(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Set the return point
		profile.setLastPage(95);
		return 95;
	}

	/** Sort lists request **/
	public int sortAll(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		// Sort state for this list lives in slot 0 of comparator 1012. Clicking the sorted column
		// again flips its direction, e.g. order[0] 1 becomes -1 and then 1 again. Clicking another
		// column makes it the sort column, sets ascending (1) and takes the new filter. With
		// switchOrder false on the same column, only the filter changes.
		EdoceoComparator comp = (EdoceoComparator)((ProfileImpl)profile).getComparator(1012);
		if (comp != null && request.getParameter("orderby") != null) {
				// Get the request parameters
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			// The call passes true as the fallback for a missing switchOrder parameter.
			boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");
			// Current parameters
			int order[] = comp.getOrder();
			int cols[] = comp.getCols();
			String filters[] = comp.getFilters();
			if (cols[0] == orderby) {
				if (switchOrder) {
					order[0] = (order[0] == 1) ? -1 : 1;
				} else {
					// Change the filter
					filters[0] = filter;
				}
			} else {
				cols[0] = orderby;
				order[0] = 1;
					// Change the filter
				filters[0] = filter;
			}
			comp.set(order, cols, filters);
		}
			// Set the return point
		profile.setLastPage(95);
		return 95;
	}
	
	/**
	 * Returns a display for defaults (menu)
	 */
	public int showDefaults(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Set the return point
		profile.setLastPage(101);
		return 101;
	}
	
	/**
	 * Get the role from request
	 * @return Current Role - null for invalid
	 */
	private AdminRoleImpl parseRole(HttpServletRequest request, AdminProfileImpl profile) {
		// Returns null when rid is absent or the role found has no positive ID. Callers use null
		// to mean there is no role to act on.
		String rid = request.getParameter("rid");
		if (rid == null)
			return null;
		AdminRoleImpl role = (AdminRoleImpl)profile.getRole(StringUtils.parseInt(rid));
		if (role.getRoleID() > 0) {
			return role;
		} else {
		return null;
		}
	}
	
	/**
	 * Get back command
	 * @param page current action
	 * @return command
	 */
	private String getBackCommand(int page, Profile profile) {
		// Maps the page the user came from to the command that leads back to it. Unknown pages
		// fall back to command 96, the same as page 95.
		switch (page) {
			case 7 : return profile.getCommand(21);
			case 57 : return profile.getCommand(64);
			case 94 : return profile.getCommand(30);
			case 95 : return profile.getCommand(96);
			case 101 : return profile.getCommand(95);
			case 105 : return profile.getCommand(226);
			case 111 : return profile.getCommand(38);
			case 113 : return profile.getCommand(58);
			case 390 : return profile.getCommand(639);
			case 391 : return profile.getCommand(641);
			case 392 : return profile.getCommand(643);
			default : return profile.getCommand(96);
		}
	}
		
	/** 
	 * Question for deleting role 
	 **/
	public int removeRole(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Find the role
		AdminRoleImpl role = parseRole(request, profile);
		//it role exists
		if (role != null) {
				// Set as current role
			profile.setCurrentRole(role);
				// Set the message 
			String message = ((ProfileImpl)profile).getMessage("msg.roles.delete.question");
				// Set the command
			String yes = profile.getCommand(100);
			// The "no" answer returns to the page the user came from. The "yes" command 100 leads
			// to deleteRole, which acts on the current role stored just above.
			String no = getBackCommand(profile.getLastPage(), profile);
				// Send the question
			return sendQuestion(request, yes, no, message);
		} else {
			// Clearing the current role keeps a stale role from being deleted if the delete
			// command arrives anyway.
			profile.setCurrentRole(null);
			return profile.getLastPage();
		}
	}
	
	/**
	 * Delete the role and show role list 
	 */
	public int deleteRole(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Get the current role
		AdminRoleImpl role = (AdminRoleImpl)profile.getCurrentRole();
			// Remove the current role 
		profile.setCurrentRole(null);
			// Error checking
		if (role.getRoleID() > 0) {
			// The role is removed from the profile only after the database delete succeeds. On
			// failure it stays listed and only the error is logged.
			try {
				role.delete();
				profile.remove(role);
				// Log info for log temp
				Edoceo.getApp().logInfo(1,
					new StringBuffer("role ")
						.append(role.getRoleID())
						.append(" has been deleted (user: ")
						.append(role.getUserID())
						.append(", object: ")
						.append(role.getObjectID())
						.append(").")
						.toString(), profile);
			} catch (AppException ex) {
				// Both success and failure fall through to the last page, so the list is shown
				// either way.
				Edoceo.getApp().logError(1, ExceptionUtil.formatError("RoleHandler/assign", ex), profile);
			}
		} else {
			Edoceo.getApp().logError(1, "RoleHandler/delete - bad role ID", profile);
		}
			// Show list
		return profile.getLastPage();
	}
	
	/**
	*  Insert or update role from chosen user 
	*/
	public int assignUser(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Get the user
		User user = profile.getUser(StringUtils.parseInt(request.getParameter("uid")));
			// Check the user (not 0)
		if (user.isValid()) {
				// Get the current role
			AdminRoleImpl role = (AdminRoleImpl)profile.getCurrentRole();
			// Switch type - create new 
				//  0 Invalid 
				//  1 Admin
				//  2 Manager
				//  3 Odbor
				//  4 Vyucujici
				//  5 Pedagog
				//  6 Person od Human Resources
			if (role.getType() != 0) {
					// Set the parameters
				role.setUserID(user.getID());
				
					try {
						// A positive role ID means the role is already stored, so it is updated
						// and the cached roles are refreshed. Otherwise it is inserted and
						// appended to the profile's list.
						if (role.getRoleID() > 0) {
								// Push it to DB
							role.update();
								// Update the role for widget
							profile.refreshRoles();
							// Log info for log temp
							Edoceo.getApp().logInfo(1,
								new StringBuffer("role ")
									.append(role.getRoleID())
									.append(" has been changed")
									.toString(), profile);
						} else {
							// Push it to DB
							role.insert();
							// Add the role to list
							profile.add(role);
							// Log info for log temp
							Edoceo.getApp().logInfo(1,
								new StringBuffer("new role ")
									.append(role.getRoleID())
									.append(" has been assigned (user: ")
									.append(role.getUserID())
									.append(", object: ")
									.append(role.getObjectID())
									.append(").")
									.toString(), profile);
						}
					} catch (AppException ex) {
						Edoceo.getApp().logError(1,
							new StringBuffer("RoleHandler/assignUser() failed ")
								.append(ex.toString())
								.toString(), profile);
					}
					
				}
		}
			// Set the current Role null
		profile.setCurrentRole(null);
		// The current role is cleared before this point, even when the user is invalid or the role
		// type is 0, so each assignment starts again from a menu action.
		return this.listAll(request, response, profile);
	}
	
	// ----------------------------- ROLE LIST of USERS --------------------------------


	/**
	 * List of users to choose from (menu)
	 */
	public int listUsers(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Set the back command to attributes
		String prev_url = getBackCommand(profile.getLastPage(), profile);
		// listUsers never sets the last page, so the back link depends on the page set by the
		// action that led here.
		request.setAttribute("prev_url", prev_url);
			// Set the return point
			// already set
		return 115;
	}
	
	/** Sort lists request **/
	public int sortUsers(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		// Slot 1 of comparator 1013 is used here, the same slot the role pass user lists sort
		// with.
		EdoceoComparator comp = (EdoceoComparator)((ProfileImpl)profile).getComparator(1013);
		if (comp != null && request.getParameter("orderby") != null) {
				// Get the request parameters
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");
			// Current parameters
			int order[] = comp.getOrder();
			int cols[] = comp.getCols();
			String filters[] = comp.getFilters();
			if (cols[1] == orderby) {
				if (switchOrder) {
					order[1] = (order[1] == 1) ? -1 : 1;
				} else {
					// Change the filter
					filters[1] = filter;
				}
			} else {
				cols[1] = orderby;
				order[1] = 1;
					// Change the filter
				filters[1] = filter;
			}
			comp.set(order, cols, filters);
		}
		return this.listUsers(request, response, profile);
	}
	
	/**
	 * Sets the assigned role because of defined values
	 */
	private void setRole(AdminProfileImpl profile, Object object, int role_type) {
    		// Find if for course/coursegroup/usergroup is any role set 
    	Role role = null;
    	// The object type codes set here (2 course, 3 course group, 4 user group, 6 user) are the
    	// same codes chooseUser and passSingleRoleVerify switch on.
    	Role all[] = null;
    	int object_type = Role.OBJECT_TYPE_NONE;
    	if (object instanceof Course) {
    		all = profile.getRoles((Course)object, role_type);
    		object_type = Role.OBJECT_TYPE_COURSE;
    	} else if (object instanceof CourseGroup) {
    		all = profile.getRoles((CourseGroup)object, role_type);
    		object_type = Role.OBJECT_TYPE_COURSEGROUP;
    	} else if (object instanceof UserGroup) {
    		all = profile.getRoles((UserGroup)object, role_type);
    		object_type = Role.OBJECT_TYPE_USERGROUP;
    	} else if (object instanceof User) {
    		all = profile.getRoles((User)object, role_type);
    		object_type = Role.OBJECT_TYPE_USER;
    	} else {
    		// An unsupported object clears the current role, so a following assignUser finds no
    		// role.
    		Edoceo.getApp().logError(1, "RoleHandler/seRole() failed - bad object", profile);
			profile.setCurrentRole(null); 
    		return;
    	}
    	// found role
    	if (all.length > 0) {
    		role = all[0];
    	} else {
	    	// Create dummy role
			AdminRoleImpl new_role = (AdminRoleImpl)((ProfileImpl)profile).createRole();
			new_role.setType(role_type);
			new_role.setObjectType(object_type);
			new_role.setObjectID(((Ident)object).getID());
			role = (Role)new_role;
    	}
	 	
			// Set the parameters
		profile.setCurrentRole(role); 
	}
	
	/**
	 * Assign the course lector option (menu)
	 */
	public int setCourseTutor(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Get the course
		Course course = (Course)((AdvancedProfileImpl)profile).getCurrentCourse();
		// Without a valid current course, the user returns to the last page and the current role
		// is left unchanged.
		if (course.getID() <= 0) {
			return profile.getLastPage();
		}
		this.setRole(profile, course, Role.ROLE_TYPE_LECTOR);
		return this.listUsers(request, response, profile);
	}
	
	/**
	 * Assign the course manager option (menu)
	 */
	public int setCourseManager(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Get the course
		Course course = (Course)((AdvancedProfileImpl)profile).getCurrentCourse();
		if (course.getID() <= 0) {
			return profile.getLastPage();
		}
		this.setRole(profile, course, Role.ROLE_TYPE_MANAGER_HR);
		return this.listUsers(request, response, profile);
	}
	
	/**
	 * Assign the coursegroup lector option (menu)
	 */
	public int setCourseGroupTutor(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Get the coursegroup
		CourseGroup group = ((AdvancedProfileImpl)profile).getCurrentCourseGroup();
		if (group.getID() <= 0) {
			return profile.getLastPage();
		}
		this.setRole(profile, group, Role.ROLE_TYPE_LECTOR);
		return this.listUsers(request, response, profile);
	}
	
	/**
	 * Assign the course pedagog option (menu)
	 */
	public int setCoursePedagog(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Get the course
		Course course = (Course)((AdvancedProfileImpl)profile).getCurrentCourse();
		if (course.getID() <= 0) {
			return profile.getLastPage();
		}
		this.setRole(profile, course, Role.ROLE_TYPE_PEDAGOG);
		return this.listUsers(request, response, profile);
	}
	
	/**
	 * Assign the coursegroup pedagog option (menu)
	 */
	public int setCourseGroupPedagog(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Get the coursegroup
		CourseGroup group = ((AdvancedProfileImpl)profile).getCurrentCourseGroup();
		if (group.getID() <= 0) {
			return profile.getLastPage();
		}
		this.setRole(profile, group, Role.ROLE_TYPE_PEDAGOG);
		return this.listUsers(request, response, profile);
	}
	
	/**
	 * Assign the usergroup manager option (menu)
	 */
	public int setUserGroupManager(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Get the usergroup
		UserGroup group = ((AdvancedProfileImpl)profile).getCurrentUserGroup();
		if (group.getID() <= 0) {
			return profile.getLastPage();
		}
		this.setRole(profile, group, Role.ROLE_TYPE_MANAGER);
		return this.listUsers(request, response, profile);
	}
	
	/**
	 * Assign the usergroup admin option (menu)
	 */
	public int setUserGroupAdmin(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Get the usergroup
		UserGroup group = ((AdvancedProfileImpl)profile).getCurrentUserGroup();
		if (group.getID() <= 0) {
			return profile.getLastPage();
		}
		this.setRole(profile, group, Role.ROLE_TYPE_ADMIN);
		return this.listUsers(request, response, profile);
	}
	
	/**
	 * Assign the usergroup odbor option (menu)
	 */
	public int setUserGroupOdbor(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Get the usergroup
		UserGroup group = ((AdvancedProfileImpl)profile).getCurrentUserGroup();
		if (group.getID() <= 0) {
			return profile.getLastPage();
		}
		this.setRole(profile, group, Role.ROLE_TYPE_ODBOR);
		return this.listUsers(request, response, profile);
	}
	
	/**
	 * Assign the user manager option (menu)
	 */
	public int setUserManager(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Get the user
		User user = ((AdvancedProfileImpl)profile).getCurrentUser();
		if (user.getID() <= 0) {
			return profile.getLastPage();
		}
		this.setRole(profile, user, Role.ROLE_TYPE_MANAGER);
		return this.listUsers(request, response, profile);
	}
	
	
	/**
	 * Assign the user admin option (menu)
	 */
	public int setUserAdmin(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Get the user
		User user = ((AdvancedProfileImpl)profile).getCurrentUser();
		if (user.getID() <= 0) {
			return profile.getLastPage();
		}
		this.setRole(profile, user, Role.ROLE_TYPE_ADMIN);
		return this.listUsers(request, response, profile);
	}
	
	/**
	 * Assign the user odbor option (menu)
	 */
	public int setUserOdbor(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Get the user
		User user = ((AdvancedProfileImpl)profile).getCurrentUser();
		if (user.getID() <= 0) {
			return profile.getLastPage();
		}
		this.setRole(profile, user, Role.ROLE_TYPE_ODBOR);
		return this.listUsers(request, response, profile);
	}
		
		/** HAND OVER from ROLES LIST **/

	/** 
	 * Sets the role attributes for list 
	 **/
	private int setDefaultRole(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile, int role_type) {
		// Default roles use object type 1 and get no object ID. When none exists for the type, an
		// unsaved role is created for assignUser to insert.
		Role role = profile.getDefaultRole(role_type);

    	if (role == null) {
	    		// Create new role
			AdminRoleImpl new_role = (AdminRoleImpl)((ProfileImpl)profile).createRole();
			new_role.setType(role_type);
			new_role.setObjectType(Role.OBJECT_TYPE_DEFAULT);
			role = (Role)new_role;
    	}
		// Set the role and its parameters 
		profile.setCurrentRole(role);
		return this.listUsers(request, response, profile);
	}
	
	/** 
	 * Sets the admin list 
	 **/
	public int setDefaultAdmin(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		return this.setDefaultRole(request, response, profile, Role.ROLE_TYPE_ADMIN);
	}
	
	/** 
	 * Sets the default tutor list 
	 **/
	public int setDefaultTutor(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		return this.setDefaultRole(request, response, profile, Role.ROLE_TYPE_LECTOR);
	}
	
	/** 
	 * Sets the default pedagog list 
	 **/
	public int setDefaultPedagog(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		return this.setDefaultRole(request, response, profile, Role.ROLE_TYPE_PEDAGOG);
	}
	
	/** 
	 * Sets the default manager list 
	 **/
	public int setDefaultManager(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		return this.setDefaultRole(request, response, profile, Role.ROLE_TYPE_MANAGER);
	}
	
	/** 
	 * Sets the default odbor list 
	 **/
	public int setDefaultOdbor(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		return this.setDefaultRole(request, response, profile, Role.ROLE_TYPE_ODBOR);
	}
	
	// -------------------------------- NEW ROLE  ---------------------------------------


	/**
	 * Shows the new role page (choose object)
	 */
	public int newRole(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		return 105;
	}

	/**
	 * List all objects for choosing
	 */
	public int listObjects(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		return 107;
	}
	
	/** Sort lists request **/
	public int sortObjects(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		// Slot 0 of comparator 1030 holds the sort state of the object list.
		EdoceoComparator comp = (EdoceoComparator)((ProfileImpl)profile).getComparator(1030);
		if (comp != null && request.getParameter("orderby") != null) {
				// Get the request parameters
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");
			// Current parameters
			int order[] = comp.getOrder();
			int cols[] = comp.getCols();
			String filters[] = comp.getFilters();
			if (cols[0] == orderby) {
				if (switchOrder) {
					order[0] = (order[0] == 1) ? -1 : 1;
				} else {
					// Change the filter
					filters[0] = filter;
				}
			} else {
				cols[0] = orderby;
				order[0] = 1;
					// Change the filter
				filters[0] = filter;
			}
			comp.set(order, cols, filters);
		}
		return this.listObjects(request, response, profile);
	}
	
	/**
	 * Handles the chosen object (choose onject from list)
	 */
	public int chooseObject(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Get object type sender (attribute name=offer value=roletype/objecttype)
		String offer = request.getParameter("offer");
			// If valid
		if (offer != null) {
				// Parse accept roleType & objectType
			int pos = offer.indexOf('/');
				// set roleType & objectType
			if (pos < 0) {
				// The offer must look like "roleType/objectType". For example, "4/2" gives role
				// type 4 and object type 2. Without a slash the action returns -1 and the current
				// role is left unchanged.
				return -1;
			}
			int roleType = StringUtils.parseInt(offer.substring(0, pos));
			int objectType = StringUtils.parseInt(offer.substring(pos + 1));
				// Create dummy object
			AdminRoleImpl role = (AdminRoleImpl)((ProfileImpl)profile).createRole();
			role.setType(roleType);
			role.setObjectType(objectType);
				// Set the current role 
			profile.setCurrentRole(role); 
		}
		// When offer is missing, the previous current role stays and the object list is shown
		// again.
		return this.listObjects(request, response, profile);
	}
	
	/**
	 * Sets the chosen object to the current role and lists users
	 */
	public int chooseUser(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		int id = 0;
		AdminRoleImpl role = (AdminRoleImpl)profile.getCurrentRole();
		// The request parameter that holds the object ID depends on the object type. Any other
		// type leaves id at 0, which leads to the error page.
		switch (role.getObjectType()) {
			case (Role.OBJECT_TYPE_COURSE): 
				id =  StringUtils.parseInt(request.getParameter("cpid"));
				break;
			case (Role.OBJECT_TYPE_COURSEGROUP): 
				id =  StringUtils.parseInt(request.getParameter("gid"));
				break;
			case (Role.OBJECT_TYPE_USERGROUP): 
				id =  StringUtils.parseInt(request.getParameter("ugid"));
				break;
			case (Role.OBJECT_TYPE_USER): 
				id =  StringUtils.parseInt(request.getParameter("uid"));
				break;
		}
		if (id > 0) {
			// Page 105 is stored so the back link from the user list leads to command 226.
			profile.setLastPage(105);
			role.setObjectID(id);
			return this.listUsers(request, response, profile);
		} else {
			return this.sendError(request, profile.getCommand(223), 
				((ProfileImpl)profile).getMessage("msg.roles.object.non.defined"));
		}
	}
	
	// ---------------------------- PASS SINGLE ROLE ----------------------------------

	/** 
	 * Question for passing single role
	 */
	public int passSingleRoleVerify(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Set the back command 
		String prev_url = getBackCommand(profile.getLastPage(), profile);
		// The back command is computed from the last page before parseRole runs. A missing or
		// unsaved role returns to that page with no current role.
		request.setAttribute("prev_url", prev_url);
			// Call from role list or users list
		AdminRoleImpl role = parseRole(request, profile);
			// Role exists?
		if (role != null) {
				// Set as current role
			profile.setCurrentRole(role);
				// Set the message - roles must be distinguished according to type and object
			String messageParams[] = new String[5];
				// Role type
			switch (role.getType()) {
				case Role.ROLE_TYPE_ADMIN : messageParams[0] = ((ProfileImpl)profile).getMessage("inf.rolepass.admin");break;
				case Role.ROLE_TYPE_MANAGER : messageParams[0] = ((ProfileImpl)profile).getMessage("inf.rolepass.manager");break;
				case Role.ROLE_TYPE_ODBOR : messageParams[0] = ((ProfileImpl)profile).getMessage("inf.rolepass.odbor");break;
				case Role.ROLE_TYPE_LECTOR : messageParams[0] = ((ProfileImpl)profile).getMessage("inf.rolepass.lector");break;
				case Role.ROLE_TYPE_PEDAGOG : messageParams[0] = ((ProfileImpl)profile).getMessage("inf.rolepass.pedagog");break;
				case Role.ROLE_TYPE_MANAGER_HR : messageParams[0] = ((ProfileImpl)profile).getMessage("inf.rolepass.managerhr");break;
			}				
				// Object type
			switch (role.getObjectType()) {
				case Role.OBJECT_TYPE_NONE : messageParams[1] = ((ProfileImpl)profile).getMessage("inf.rolepass.type.none");break;
				case Role.OBJECT_TYPE_DEFAULT : messageParams[1] = ((ProfileImpl)profile).getMessage("inf.rolepass.type.default");break;
				case Role.OBJECT_TYPE_COURSE : messageParams[1] = ((ProfileImpl)profile).getMessage("inf.rolepass.type.course");break;
				case Role.OBJECT_TYPE_COURSEGROUP : messageParams[1] = ((ProfileImpl)profile).getMessage("inf.rolepass.type.coursegroup");break;
				case Role.OBJECT_TYPE_USERGROUP : messageParams[1] = ((ProfileImpl)profile).getMessage("inf.rolepass.type.usergroup");break;
				case Role.OBJECT_TYPE_SYSTEM : messageParams[1] = ((ProfileImpl)profile).getMessage("inf.rolepass.type.system");break;
				case Role.OBJECT_TYPE_USER : messageParams[1] = ((ProfileImpl)profile).getMessage("inf.rolepass.type.user");break;
			}				
				// Object name
			messageParams[2] = "";
			switch (role.getObjectType()) {
				case Role.OBJECT_TYPE_COURSE : 
					Course course = profile.getCourse(role.getObjectID());
					messageParams[2] = course.getTitle();break;
				case Role.OBJECT_TYPE_COURSEGROUP : 
					CourseGroup courseGroup = profile.getCourseGroup(role.getObjectID());
					messageParams[2] = courseGroup.getName();break;
				case Role.OBJECT_TYPE_USERGROUP : 
					UserGroup userGroup = profile.getUserGroup(role.getObjectID());
					messageParams[2] = userGroup.getName();break;
				case Role.OBJECT_TYPE_SYSTEM : 
					messageParams[2] = "";break;
				case Role.OBJECT_TYPE_USER : 
					User userOfRole = profile.getUser(role.getObjectID());
					messageParams[2] = userOfRole.getFirstName() + " " + userOfRole.getLastName();break;		}				
				// Receiver of the pass		
			User user = profile.getUser(role.getUserID());
			messageParams[3] = user.getFirstName() + " " + user.getLastName();
			messageParams[4] = user.getUserName();
			String message = ((ProfileImpl)profile).getMessage("msg.roles.pass.single.question", messageParams);
				// Set the commands
			String yes = profile.getCommand(638);
			String no = getBackCommand(profile.getLastPage(), profile);
				// Send the question
			return sendQuestion(request, yes, no, message);
		} else {
			profile.setCurrentRole(null);
			return profile.getLastPage();
		}
	}
		
	// chosen role from Users list or Roles list
   
	/** 
	 * SINGLE ROLE PASS: List of users to choose from (menu)
	 */
	public int passSingleRoleUsersList(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Set the back command to attributes
		String prev_url = getBackCommand(profile.getLastPage(), profile);
		request.setAttribute("prev_url", prev_url);
			// Set the return point - already set
		return 115;
	}
	
	/**
	 * Pass single role from the chosen user 
	 */
	public int passSingleRoleExecute(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Step 1 - get new user (sender already in role)
		User user = profile.getUser(StringUtils.parseInt(request.getParameter("uid")));
		if (user.isValid()) {
			AdminRoleImpl role = (AdminRoleImpl)profile.getCurrentRole();
			if (role.getType() != Role.ROLE_TYPE_NONE) {
					// set the validity of old role
				int formerOwnerID = role.getUserID();
					// Sets the user - the role is already set
				role.setUserID(user.getID());
				try {
						// Error check
					if (role.getRoleID() > 0) {
						role.update();
							// Update the role for widget
						profile.refreshRoles();
						// Only types 2 and 6 carry nominations. The role is saved and the role
						// widget refreshed before the nominations are moved.
						if(role.getType() == Role.ROLE_TYPE_MANAGER || role.getType() == Role.ROLE_TYPE_MANAGER_HR)
							profile.passNomination(role, formerOwnerID);
						// Log info for log temp
						Edoceo.getApp().logInfo(1,
							new StringBuffer("role ")
								.append(role.getRoleID())
								.append(" has been passed to user ")
								.append(role.getUserID())
								.toString(), profile);
					} else {
						// ERROR role should exist!!
						Edoceo.getApp().logInfo(1,
							"RoleHandler/passSingleRoleExecute() failed - no role to pass ", profile);
					}
				} catch (AppException ex) {
					Edoceo.getApp().logError(1,
						new StringBuffer("RoleHandler/passSingleRoleExecute() failed ")
							.append(ex.toString())
							.toString(), profile);
				}
			}
		}
		// The current role is cleared on every path, including an invalid user or a failed update,
		// so a later request cannot act on it.
		profile.setCurrentRole(null);
		return this.listAll(request, response, profile);
	}
	
	// ---------------------------- PASS ROLE TYPE PASS ----------------------------------

	/** 
	 * ROLE TYPE PASS: List of users to choose from (menu)
	 */
	public int passUsersListFrom(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Set the page command
		String ptype = (String)request.getParameter("ptype");
			// Set the page command
		request.setAttribute("ptype", ptype);		
		// The last page is forced to 95, so the back link from the sender list is command 96
		// whatever page came before.
		profile.setCurrentRole(null);
		profile.setLastPage(95);
			// Set the back command to attributes
		String prev_url = getBackCommand(profile.getLastPage(), profile);
		request.setAttribute("prev_url", prev_url);
			// Set the return point - already set
		return 390;
	}	
		
	/**
	 * ROLE TYPE PASS: Choose role type  (menu)
	 */
	public int passRoleTypeUsersRoleTypeList(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Set the page command
		request.setAttribute("ptype", "roletype");
			// Set the user id
		if (profile.getLastPage() == 390 || 
				profile.getLastPage() == 95) {
			// The sender is taken from uid only when arriving from the sender list or the role
			// list. This keeps sort requests and returns from later steps from overwriting it.
			profile.setUserIDFrom(StringUtils.parseInt(request.getParameter("uid")));
    			// Destroy the comparator 
   			EdoceoComparator comp = (EdoceoComparator)((ProfileImpl)profile).getComparator(1110);
			if (comp != null) {
				((ProfileImpl)profile).destroyComparator(1110);
			}
		}
		// Page 390 is stored so the back link from the role type list leads to command 639.
		profile.setLastPage(390);
			// Set the back command to attributes
		String prev_url = getBackCommand(profile.getLastPage(), profile);
		request.setAttribute("prev_url", prev_url);
			// Set the return point - already set
		return 391;
	}	
	
	/** Sort lists request **/
	public int sortRolePassUsersFrom(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Set the page command
		String ptype = (String)request.getParameter("ptype");
			// Set the page command
		request.setAttribute("ptype", ptype);		
		// This shares comparator 1013 and slot 1 with sortUsers and sortRolePassUsersTo, so
		// sorting any of these user lists changes the order of all three.
		EdoceoComparator comp = (EdoceoComparator)((ProfileImpl)profile).getComparator(1013);
		if (comp != null && request.getParameter("orderby") != null) {
				// Get the request parameters
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");
			// Current parameters
			int order[] = comp.getOrder();
			int cols[] = comp.getCols();
			String filters[] = comp.getFilters();
			if (cols[1] == orderby) {
				if (switchOrder) {
					order[1] = (order[1] == 1) ? -1 : 1;
				} else {
					// Change the filter
					filters[1] = filter;
				}
			} else {
				cols[1] = orderby;
				order[1] = 1;
					// Change the filter
				filters[1] = filter;
			}
			comp.set(order, cols, filters);
		}
		return this.listRolePassUsersFrom(request, response, profile);
	}
		
	/**
	 * ROLE TYPE PASS: Choose user to pass roles from (menu)
	 */
	public int listRolePassUsersFrom(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Set the back command to attributes
		String prev_url = getBackCommand(profile.getLastPage(), profile);
		request.setAttribute("prev_url", prev_url);
			// Set the return point
			// already set
		return 390;
	}
	
	/** Sort lists request **/
	public int sortRoleTypes(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Set the page command
		String ptype = (String)request.getParameter("ptype");
			// Set the page command
		request.setAttribute("ptype", ptype);		
		// Comparator 1110 holds the role type list order. It is destroyed whenever a new sender is
		// picked, so that list starts unsorted for each sender.
		EdoceoComparator comp = (EdoceoComparator)((ProfileImpl)profile).getComparator(1110);
		if (comp != null && request.getParameter("orderby") != null) {
				// Get the request parameters
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");
			// Current parameters
			int order[] = comp.getOrder();
			int cols[] = comp.getCols();
			String filters[] = comp.getFilters();
			if (cols[0] == orderby) {
				if (switchOrder) {
					order[0] = (order[0] == 1) ? -1 : 1;
				} else {
					// Change the filter
					filters[0] = filter;
				}
			} else {
				cols[0] = orderby;
				order[0] = 1;
					// Change the filter
				filters[0] = filter;
			}
			comp.set(order, cols, filters);
		}
			// Set the return point
		profile.setLastPage(391);
		return 391;
	}	
	
	/**
	 * ROLE TYPE PASS: List of users to choose from (menu)
	 */
	public int passUsersListTo(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Set the page command
		String ptype = (String)request.getParameter("ptype");
			// Set the page command
		request.setAttribute("ptype", ptype);		
		// For "allroles" the sender comes from uid only when starting at page 95, and back leads
		// to 639. Otherwise the role to pass comes from rid only when arriving from 390 or 391,
		// back leads to 641, and a missing role keeps the previous current role.
		if (ptype.compareTo("allroles") == 0) {
			if (profile.getLastPage() == 95) {
				profile.setUserIDFrom(StringUtils.parseInt(request.getParameter("uid")));
    			// Destroy the comparator 
    			EdoceoComparator comp = (EdoceoComparator)((ProfileImpl)profile).getComparator(1110);
				if (comp != null) {
					((ProfileImpl)profile).destroyComparator(1110);
				}
			}
			profile.setLastPage(390);
		} else {
			if (profile.getLastPage() == 391 || 
					profile.getLastPage() == 390) {
				AdminRoleImpl role = parseRole(request, profile);
				//it role exists
				if (role != null) {
						// Set as current role
					profile.setCurrentRole(role);
				}
			}
			profile.setLastPage(391);
		}
			// Set the back command to attributes
		String prev_url = getBackCommand(profile.getLastPage(), profile);
		request.setAttribute("prev_url", prev_url);
			// Set the return point - already set
		return 392;
	}
	
		/** Sort lists request **/
	public int sortRolePassUsersTo(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Set the page command
		String ptype = (String)request.getParameter("ptype");
			// Set the page command
		request.setAttribute("ptype", ptype);		
		// This shares comparator 1013, slot 1, with the other user lists.
		EdoceoComparator comp = (EdoceoComparator)((ProfileImpl)profile).getComparator(1013);
		if (comp != null && request.getParameter("orderby") != null) {
				// Get the request parameters
			int orderby = StringUtils.parseInt(request.getParameter("orderby"));
			boolean switchOrder = StringUtils.parseBool(request.getParameter("switchOrder"), true);
			String filter = request.getParameter("filter");
			// Current parameters
			int order[] = comp.getOrder();
			int cols[] = comp.getCols();
			String filters[] = comp.getFilters();
			if (cols[1] == orderby) {
				if (switchOrder) {
					order[1] = (order[1] == 1) ? -1 : 1;
				} else {
					// Change the filter
					filters[1] = filter;
				}
			} else {
				cols[1] = orderby;
				order[1] = 1;
					// Change the filter
				filters[1] = filter;
			}
			comp.set(order, cols, filters);
		}
		return this.listRolePassUsersTo(request, response, profile);
	}
	
	/**
	 * ROLE TYPE PASS: Choose user to pass roles to (menu)
	 */
	public int listRolePassUsersTo(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Set the back command to attributes
		String prev_url = getBackCommand(profile.getLastPage(), profile);
		request.setAttribute("prev_url", prev_url);
			// Set the return point
			// already set
		return 392;
	}
	
	/** 
	 * ROLE PASS VERIFY: Question for passing
	 * */
	public int passRoleVerify(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Set the page command
		String ptype = (String)request.getParameter("ptype");
			// Set the page command
		request.setAttribute("ptype", ptype);		
			// Set the user id to
		profile.setUserIDTo(StringUtils.parseInt(request.getParameter("uid")));
			// Set the back command 
		String prev_url = getBackCommand(profile.getLastPage(), profile);
		request.setAttribute("prev_url", prev_url);
		String message;
		String yes;
		String no;
			// PASS ALLROLES QUESTION
		if (ptype.compareTo("allroles") == 0) {
			String messageParams[] = new String[4];
			
			User userFrom = profile.getUser(profile.getUserIDFrom());
			messageParams[0] = userFrom.getFirstName() + " " + userFrom.getLastName();
			messageParams[1] = userFrom.getUserName();
			User userTo = profile.getUser(profile.getUserIDTo());
			messageParams[2] = userTo.getFirstName() + " " + userTo.getLastName();
			messageParams[3] = userTo.getUserName();
			message = ((ProfileImpl)profile).getMessage("msg.roles.pass.allroles.question", messageParams);
				// Set the commands
			yes = profile.getCommand(648);
			no = profile.getCommand(96);
		} else {
				// ROLE TYPE PASS QUESTION
				// role was set from previous step
			AdminRoleImpl role = (AdminRoleImpl)profile.getCurrentRole();
				// Set the message - roles must be distinguished according to type
			String messageParams[] = new String[5];
				// Role type
			switch (role.getType()) {
				case Role.ROLE_TYPE_ADMIN : messageParams[0] = ((ProfileImpl)profile).getMessage("inf.rolepass.admin");break;
				case Role.ROLE_TYPE_MANAGER : messageParams[0] = ((ProfileImpl)profile).getMessage("inf.rolepass.manager");break;
				case Role.ROLE_TYPE_ODBOR : messageParams[0] = ((ProfileImpl)profile).getMessage("inf.rolepass.odbor");break;
				case Role.ROLE_TYPE_LECTOR : messageParams[0] = ((ProfileImpl)profile).getMessage("inf.rolepass.lector");break;
				case Role.ROLE_TYPE_PEDAGOG : messageParams[0] = ((ProfileImpl)profile).getMessage("inf.rolepass.pedagog");break;
				case Role.ROLE_TYPE_MANAGER_HR : messageParams[0] = ((ProfileImpl)profile).getMessage("inf.rolepass.managerhr");break;
			}				
			User userFrom = profile.getUser(profile.getUserIDFrom());
			messageParams[1] = userFrom.getFirstName() + " " + userFrom.getLastName();
			messageParams[2] = userFrom.getUserName();
			User userTo = profile.getUser(profile.getUserIDTo());
			messageParams[3] = userTo.getFirstName() + " " + userTo.getLastName();
			messageParams[4] = userTo.getUserName();
			message = ((ProfileImpl)profile).getMessage("msg.roles.pass.roletype.question", messageParams);
				// Set the commands
			yes = profile.getCommand(647);
			no = profile.getCommand(96);
		}
			// Send the question
		return sendQuestion(request, yes, no, message);
	}
	
	/** 
	 * Compares if receiver has the newly received role already;
	 * Used for deciding whether to pass old role or delete it.
	 * @param roleToPass role to be passed
	 * @param formerRoles roles the receiver already has
	 * @return true if the receiver already has the role
	 */
	private boolean receiverAlreadyHasRole(Role roleToPass, Role formerRoles[]) {
		// Two roles count as the same when compareTo returns 0. An empty array gives false.
		for (int i = 0; i < formerRoles.length; i++) {
			if (formerRoles[i].compareTo(roleToPass) == 0)
				return true;
		}
		return false;
	}
	
	/** 
	 * Pass chosen roles to receiver
	 **/
	public int passRoletypeExecute(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
			// Set the page command
		String ptype = (String)request.getParameter("ptype");
			// Set the page command
		request.setAttribute("ptype", ptype);		
		
			// Set the back command of passing roles
		String prev_url = getBackCommand(profile.getLastPage(), profile);
		request.setAttribute("prev_url", prev_url);

			// Roles which are passed 
		AdminRoleImpl role = (AdminRoleImpl)profile.getCurrentRole();
			// Sender and receiver
		int userIDFrom = profile.getUserIDFrom();
		int userIDTo = profile.getUserIDTo();
			// Roles of receiver
		Role rolesOfReceiver[] = profile.getRoles(userIDTo, role.getType());
		
			// Roles to pass to receiver
		Role rolesToPass[] = (Role[])profile.getRoles(userIDFrom, role.getType());
		
		// If any update or delete throws, the loop stops there. Roles already moved or deleted in
		// earlier iterations are not undone in this method, and refreshRoles and the nomination
		// pass are skipped.
		try	{
		
			// A sender role the receiver already holds is deleted rather than moved, so the
			// receiver never ends up with two equal roles. Any other role is reassigned to the
			// receiver and saved.
			for (int i = 0; i < rolesToPass.length; i++) {
					// check if receiver has newly received or old role 
				if (receiverAlreadyHasRole((AdminRoleImpl)rolesToPass[i], rolesOfReceiver) == false) {
						// Sets the user - the role is already set
					((AdminRoleImpl)rolesToPass[i]).setUserID(userIDTo);
					((AdminRoleImpl)rolesToPass[i]).update();
				} else {
						// delete the role
					((AdminRoleImpl)rolesToPass[i]).delete();
				}
			}
			
				// Update the role for widget
			profile.refreshRoles();
			// modify nominations
			if(role.getType() == Role.ROLE_TYPE_MANAGER)
				profile.passNominations(userIDFrom, userIDTo, false);
			if(role.getType() == Role.ROLE_TYPE_MANAGER_HR)
				profile.passNominations(userIDFrom, userIDTo, true);
				
		} catch (AppException ex) {
			Edoceo.getApp().logError(1,
				new StringBuffer("RoleHandler/passRoleTypeExecute() failed ")
					.append(ex.toString())
					.toString(), profile);
		}
		
		// Returns page 95 without calling setLastPage, so the profile keeps whatever last page was
		// set before.
		return 95;
	}
		
	/** 
	 * Pass all roles to receiver
	 **/
	public int passAllrolesExecute(HttpServletRequest request, HttpServletResponse response, AdminProfileImpl profile) {
		
			// Set the page command
		String ptype = (String)request.getParameter("ptype");
			// Set the page command
		request.setAttribute("ptype", ptype);		
			// Set the back command of passing roles
		String prev_url = getBackCommand(profile.getLastPage(), profile);
		request.setAttribute("prev_url", prev_url);

			// Sender and receiver
		int userIDFrom = profile.getUserIDFrom();
		int userIDTo = profile.getUserIDTo();
			// Roles of receiver
		Role rolesOfReceiver[] = profile.getRoles(userIDTo);
	
			// Roles to pass to receiver
		Role rolesToPass[] = (Role[])profile.getRoles(userIDFrom);
		
			// if former sender has manager role, it must be applied to nominations
		boolean wasManagerRole = false;
			// if former sender has manager HR role, it must be applied to nominations		
		boolean wasManagerHRRole = false;
		
		try	{

			for (int i = 0; i < rolesToPass.length; i++) {
				// The flags are set before the duplicate check, so nominations are still passed
				// when the sender's role is deleted as a duplicate rather than moved.
				if(((AdminRoleImpl)rolesToPass[i]).getType() == Role.ROLE_TYPE_MANAGER)
					wasManagerRole = true;
				if(((AdminRoleImpl)rolesToPass[i]).getType() == Role.ROLE_TYPE_MANAGER_HR)
					wasManagerHRRole = true;
					// check if receiver has newly received or old role 
				if (receiverAlreadyHasRole((AdminRoleImpl)rolesToPass[i], rolesOfReceiver) == false) {
						// Sets the user - the role is already set
					((AdminRoleImpl)rolesToPass[i]).setUserID(userIDTo);
					((AdminRoleImpl)rolesToPass[i]).update();
				} else {
						// delete the role
					((AdminRoleImpl)rolesToPass[i]).delete();
				}
			}
			
				// Update the role for widget
			profile.refreshRoles();
			// modify nominations
			if(wasManagerRole)
				profile.passNominations(userIDFrom, userIDTo, false);
			if(wasManagerHRRole)
				profile.passNominations(userIDFrom, userIDTo, true);
				
		} catch (AppException ex) {
			Edoceo.getApp().logError(1,
				new StringBuffer("RoleHandler/passRoleTypeExecute() failed ")
					.append(ex.toString())
					.toString(), profile);
		}
		
		return 95;

	}
	
	
}
