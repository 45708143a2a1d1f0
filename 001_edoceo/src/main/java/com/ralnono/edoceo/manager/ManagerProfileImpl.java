/*
 * Builds and serves a manager's view of users, courses and their learning records. open() first
 * works out which users and user groups the manager's roles cover and stores them in the inherited
 * profile. Only then does it derive course groups and courses from those users' assignments, plus
 * the HR-role courses for an HR manager. The other methods read from that state and from the
 * domain factories: test results, course packages per user or per course, CMI comparator data,
 * pending nominations and term requests, and removal of a user's course assignment with its
 * results. Most failures are logged and answered with an empty array rather than thrown.
 */
package com.ralnono.edoceo.manager;

import com.ralnono.edoceo.CMICore;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.ManagerProfile;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.TermRequest;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.ManagerController;
import com.ralnono.edoceo.course.NominationImpl;
import com.ralnono.edoceo.course.TermRequestImpl;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.NominationObject;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.TermRequestObject;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.user.CourseGroupImpl;
import com.ralnono.edoceo.user.CourseImpl;
import com.ralnono.edoceo.user.UserImpl;
import com.ralnono.edoceo.user.extend.PermissionProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.SAXException;

public class ManagerProfileImpl extends PermissionProfileImpl implements ManagerProfile {

	public ManagerProfileImpl(UserObject cobject) {
		super(cobject);
	}

	@Override
	public boolean close() {
		return true;
	}

	@Override
	public boolean save() {
		return true;
	}

	@Override
	public boolean open() {
		// Four fresh tables are filled and then handed to the parent, so a repeated open()
		// replaces the earlier state instead of merging into it.
		Hashtable courses = new Hashtable();
		Hashtable course_groups = new Hashtable();
		Hashtable users = new Hashtable();
		Hashtable user_groups = new Hashtable();

		if (initUsers(users, user_groups)) {
			super.setUsers(users);
			super.setUserGroups(user_groups);

			// Courses are loaded only after setUsers, because initCourses reads the user list back
			// through super.getUsers(). If initUsers fails, no tables are replaced, yet open()
			// still reports success.
			if (initCourses(courses, course_groups)) {
				super.setCourses(courses);
				super.setCourseGroups(course_groups);
			}
		}

		return true;
	}

	@Override
	public int getType() {
		return 8;
	}

	/**
	 * Returns false only when the manager has no readable roles (readMyRoles gives null). Roles
	 * are handled in order, and users already in the table are never overwritten. Roles of any
	 * other object type are ignored.
	 */
	private boolean initUsers(Hashtable user_table, Hashtable user_group_table) {
		RoleObject[] roles = super.readMyRoles(Role.ROLE_TYPE_MANAGER);
		if (roles == null) return false;

		UserGroup[] groups;
		User[] users;
		Integer id;

		RoleObject r;

		for (int i = 0; i < roles.length; i++) {
			r = roles[i];
			switch (r.getObjectType()) {
				case Role.OBJECT_TYPE_DEFAULT:
					// A default-object role covers everything: both tables are cleared, so entries
					// from earlier roles are dropped, and are refilled with every user and every
					// user group.
					user_table.clear();
					users = super.readUsers();
					for (int j = 0; j < users.length; j++)
						user_table.put(new Integer(users[j].getID()), users[j]);

					user_group_table.clear();
					groups = super.readUserGroups();
					for (int j = 0; j < groups.length; j++)
						user_group_table.put(new Integer(groups[j].getID()), groups[j]);

					// The switch-level break alone would only leave the switch, so i is pushed to
					// the end to stop processing further roles once all users are loaded.
					i = roles.length; // break out of loop
					break;

				case Role.OBJECT_TYPE_USERGROUP:
					id = new Integer(roles[i].getObjectID());
					// The group is skipped when it is already present, so a second role naming the
					// same group does not read its members again.
					if (user_group_table.containsKey(id)) break;

					UserGroup user_group = super.readUserGroup(id);
					if (user_group != null) {
						user_group_table.put(id, user_group);

						/* add users in group */
						users = super.readUsers(user_group);
						// Members are added only if their ID is not yet present. A user reached
						// through several groups or roles is therefore stored once, as the first
						// instance read.
						for (int j = 0; j < users.length; j++) {
							id = new Integer(users[j].getID());
							if (!user_table.containsKey(id)) user_table.put(id, users[j]);
						}
					}
					else {
						Edoceo.getApp().logError(1, "ManagerProfile/initUsers() - UserGroup(" + id.intValue() + ") not found", this);
					}
					break;

				case Role.OBJECT_TYPE_USER:
					id = new Integer(roles[i].getObjectID());
					if (user_table.containsKey(id)) break;

					User user = super.readUser(id);
					if (user != null)
						user_table.put(id, user);
					else
						Edoceo.getApp().logError(1, "ManagerProfile/initUsers() - user(" + id.intValue() + ") not found", this);

					break;
			}
		}

		return true;
	}

	/**
	 * For each known user, collects that user's course groups and the courses assigned to the user
	 * or those groups, keyed by ID so shared courses appear once. Any exception is logged and
	 * swallowed, and true is still returned. The tables may then be partly filled, and open()
	 * stores them as they are.
	 */
	private boolean initCourses(Hashtable course_table, Hashtable course_group_table) {
		try {
			
			User[] users = super.getUsers();

			CourseGroupObject[] cgobjects;
			// Stays null unless the manager is an HR manager, which is why the block below checks
			// for null.
			CourseObject[] cobjects = null;
			CourseAssignObject[] caobjects;
			Integer id = null;

			for (int i = 0; i < users.length; i++) {
				cgobjects = getDomain().getCourseGroupFactory().getCourseGroups(((UserImpl) users[i]).getDataObject());

				for (int j = 0; j < cgobjects.length; j++) {
					id = new Integer(cgobjects[j].getID());
					if (!course_group_table.containsKey(id)) course_group_table.put(id, createCourseGroup(cgobjects[j]));
				}

				caobjects = getDomain().getCourseAssignFactory().getAssigns(((UserImpl) users[i]).getDataObject(), cgobjects);
				for (int j = 0; j < caobjects.length; j++) {
					id = new Integer(caobjects[j].getCourseID());
					// The assignment holds only a course ID, so the course is loaded by that ID
					// and wrapped with no extra context (the three null arguments).
					if (!course_table.containsKey(id)) course_table.put(id, createCourse(getDomain().getCourseFactory().getCourse(id.intValue()), null, null, null));
				}
			}

			// needs to get courses if HR Manager
			if (isManagerHR()) 
				cobjects = getHRManagerCourses();

			if (cobjects != null) {
				for (int j = 0; j < cobjects.length; j++) {
					id = new Integer(cobjects[j].getID());
					if (!course_table.containsKey(id)) course_table.put(id, createCourse(cobjects[j], null, null, null));
				}
			}

		}
		catch (Exception ex) {
			Edoceo.getApp().logError(1, "ManagerProfleImpl.initCourses failed: " + ex.getMessage(), this);
		}

		return true;
	}

	/**
	 * Loads the user's results for test tid and wraps each result. Any SAX, I/O or application
	 * failure is logged, and an empty array is returned instead of null.
	 */
	public Test[] getTestResults(User user, int tid) {
		try {
			TestObject tobjects[] = getDomain().getTestFactory().getTestResults(getDataObject(user), tid);
			Test[] tests = new Test[tobjects.length];
			for (int i = 0; i < tests.length; i++)
				tests[i] = createTest(tobjects[i]);

			return tests;
		}
		catch (SAXException ex) {
			Edoceo.getApp().logError(1, "getTestResults(" + tid + ") - " + ex.toString(), this);
		}
		catch (IOException ex) {
			Edoceo.getApp().logError(1, "getTestResults(" + tid + ") - " + ex.toString(), this);
		}
		catch (AppException ex) {
			Edoceo.getApp().logError(1, "getTestResults(" + tid + ") - " + ex.toString(), this);
		}

		return new Test[0];
	}

	/**
	 * Same conversion as the variant above, but selects the results by the user and course data
	 * objects. The log text names the course ID.
	 */
	public Test[] getTestResults(User user, Course course) {
		try {
			TestObject tobjects[] = getDomain().getTestFactory().getTestResults(getDataObject(user), getDataObject(course));
			Test[] tests = new Test[tobjects.length];
			for (int i = 0; i < tests.length; i++)
				tests[i] = createTest(tobjects[i]);

			return tests;
		}
		catch (SAXException ex) {
			Edoceo.getApp().logError(1, "getTestResults(cpid-" + course.getID() + ") - " + ex.toString(), this);
		}
		catch (IOException ex) {
			Edoceo.getApp().logError(1, "getTestResults(cpid-" + course.getID() + ") - " + ex.toString(), this);
		}
		catch (AppException ex) {
			Edoceo.getApp().logError(1, "getTestResults(cpid-" + course.getID() + ") - " + ex.toString(), this);
		}

		return new Test[0];
	}
	/**
	 * Cache tables consulted by the two methods below when refresh is false. Until they are
	 * assigned, every call takes the rebuild path.
	 */
	private Hashtable _enrollment_course_packages = null;
	private Hashtable _enrollment_user_packages = null;

	/**
	 * The rebuild maps each course of the user to its package. Courses whose package is null or
	 * whose lookup throws are logged and left out, so the table can hold fewer entries than the
	 * user has courses. With a cache present and refresh false, the result is the cache entry for
	 * this user, which is null if the user has none.
	 */
	protected Hashtable getUserPackages(User uidUser, boolean refresh) {
		Hashtable userPackages = new Hashtable();
		if (refresh || _enrollment_user_packages == null) {
			Course[] courses = uidUser.getCourses(); 
			CoursePackage coursePackage = null;
			for(int i = 0; i< courses.length; i++) {
				try {
					coursePackage = getPackage(uidUser, courses[i].getID());
					if (coursePackage != null) {
						userPackages.put(courses[i], coursePackage);
						coursePackage = null;						
					} else {
						Edoceo.getApp().logError(1, 
							"the Course " + courses[i].getID() + " generates an error when getting CoursePackage with the user: " + uidUser + "Returns null"
						);						
					}					
				} catch (Exception e) {
						Edoceo.getApp().logError(1, 
							"the Course " + courses[i].getID() + " generates an error when getting CoursePackage with the user: " + uidUser + e.getMessage()
						);
				}				 
			}
		} else {
			userPackages = (Hashtable) _enrollment_user_packages.get(uidUser);
		}
		return userPackages;
	}
	
	/**
	 * Mirror of getUserPackages with the roles swapped: it iterates the users of one course and
	 * maps each user to their package for that course. The same skipping and cache rules apply.
	 */
	protected Hashtable getCoursePackages(Course course, boolean refresh) {
		Hashtable coursePackages = new Hashtable();
		if (refresh || _enrollment_course_packages == null) {
			User[] users = super.getUsers(course); 
			CoursePackage coursePackage = null;
			for(int i = 0; i< users.length; i++) {
				try {
					coursePackage = getPackage(users[i], course.getID());
					if (coursePackage != null) {
						coursePackages.put(users[i], coursePackage);
						coursePackage = null;						
					} else {
						Edoceo.getApp().logError(1, 
							"the User " + users[i].getID() + " generates an error when getting CoursePackage with the course: " + course.getID() + " Returns null"
						);						
					}					
				} catch (Exception e) {
						Edoceo.getApp().logError(1, 
							"the User " + users[i].getID() + " generates an error when getting CoursePackage with the course: " + course.getID() + e.getMessage()
						);
				}				 
			}
		} else {
			coursePackages = (Hashtable) _enrollment_course_packages.get(course);
		}
		return coursePackages;
	}
	/**
	 * The result is parallel to user.getCourses(). Because getPackage results are not checked, an
	 * element can be null where no package exists.
	 */
	public CoursePackage[] getUserCourses(User user) 
	{
		Course[] courses = user.getCourses(); 
		CoursePackage[] packages = new CoursePackage[courses.length];
		for(int i = 0; i< courses.length; i++)
			packages[i] = getPackage(user, courses[i].getID());
			
		return packages;
	}
	
	/**
	 * Passes this profile itself as the user, so the package returned is the manager's own package
	 * for course cpid.
	 */
	public CoursePackage getPackage(int cpid) {
		return super.getPackage(this, cpid);
	}
	
	

	protected void setCurrentCourseGroup(CourseGroup cg) {
		super.setCurrentCourseGroup(cg);
	}

	protected void setCurrentUserGroup(UserGroup ug) {
		super.setCurrentUserGroup(ug);
	}

	// Publish external commands for controller
	public String getCommand(int ident) {
		// An empty string from ManagerController means the identifier is not a manager command,
		// and the lookup falls back to the inherited commands. ManagerController must therefore
		// return a string rather than null.
		String command = ManagerController.getCommand(ident);
		if (command.length() > 0) return command;

		return super.getCommand(ident);
	}

	public Object[] getComparatorData(int intComparatorType, int objectID) throws com.ralnono.edoceo.application.AppException {
		switch (intComparatorType) {

			// Type 12 resolves the course by objectID, takes the current user's package for it,
			// and returns the attempts recorded in its CMI core. Type 14 follows the same path but
			// returns the objectives. Every other type is delegated to the parent.
			case 12:
				Course course = super.getCourse(objectID);
				CoursePackage cp = super.getPackage(getCurrentUser(), course.getID());
				CMICore core = cp.getCMICore();
				return core.getAttempts();

			case 14:
				Course course1 = super.getCourse(objectID);
				CoursePackage cp1 = super.getPackage(getCurrentUser(), course1.getID());
				CMICore core1 = cp1.getCMICore();
				return core1.getObjectives();

			default:
				return super.getComparatorData(intComparatorType, objectID);
		}
	}

	public Object[] getComparatorData(int intComparatorType, int[] objectID) throws com.ralnono.edoceo.application.AppException {
		switch (intComparatorType) {

			case 13:
				// The array carries two values: index 0 is the course ID and index 1 is the
				// attempt identifier. For {5, 2}, the result is the tries during the lesson of
				// attempt 2 in course 5 for the current user.
				int idCourse = objectID[0];
				int idAttempt = objectID[1];

				Course course = super.getCourse(idCourse);
				CoursePackage cp = super.getPackage(getCurrentUser(), course.getID());
				CMICore core = cp.getCMICore();
				return core.getAttempt(idAttempt).getTriesDuringLesson();

			default:
				return super.getComparatorData(intComparatorType, objectID);
		}
	}

	/*
	 * requests
	 */
	/**
	 * Returns the requested nominations for this manager, one per user.
	 * 
	 * @return Nomination[]
	 * @throws AppException
	 */
	public Nomination[] getNominatedUsers() throws AppException {
		// keyed by user: no duplicate entries, unordered
		Hashtable ht = new Hashtable();

		NominationObject[] noms = super.getDomain().getNominationFactory().getManagerNominations(getID(), false);

		// Only nominations in the request state count. For a user with several such nominations,
		// the first in factory order is kept and later ones are ignored.
		for (int i = 0; i < noms.length; i++) {
			if (noms[i].getState() == Nomination.STATE_REQUEST && !ht.containsKey(new Integer(noms[i].getUserID()))) ht.put(new Integer(noms[i].getUserID()), noms[i]);
		}

		Nomination[] result = new NominationImpl[ht.size()];

		Enumeration keys = ht.keys();
		int i = 0;
		while (keys.hasMoreElements()) {
			result[i] = new NominationImpl((NominationObject) ht.get(keys.nextElement()), this);
			i++;
		}

		return result;
	}

	/**
	 * Unlike getNominatedUsers, it reads nominations with the factory flag set to true, keeps
	 * those awaiting HR (STATE_REQUEST_HR), and deduplicates by course ID. Each course therefore
	 * appears once. Non-HR managers get a warning and an empty array.
	 */
	public Nomination[] getNominatedCourses() throws AppException {
		if (!isManagerHR()) {
			Edoceo.getApp().logWarning(1, "ManagerProfileImpl/getNominatedCourses(): user is not an HR manager.", this);
			return new Nomination[0];
		}

		Hashtable ht = new Hashtable();

		NominationObject[] noms = super.getDomain().getNominationFactory().getManagerNominations(getID(), true);

		for (int i = 0; i < noms.length; i++) {
			if (noms[i].getState() == Nomination.STATE_REQUEST_HR && !ht.containsKey(new Integer(noms[i].getCourseID()))) ht.put(new Integer(noms[i].getCourseID()), noms[i]);
		}

		Nomination[] result = new NominationImpl[ht.size()];

		Enumeration keys = ht.keys();
		int i = 0;
		while (keys.hasMoreElements()) {
			result[i] = new NominationImpl((NominationObject) ht.get(keys.nextElement()), this);
			i++;
		}

		return result;
	}

	/**
	 * Returns all nominations of a user, that are waiting.
	 */
	public Nomination[] getRequestNominations(User user) {
		// Filters the inherited nominations of the user, keeping their original order. The result
		// array is sized to the filtered count before copying.
		Nomination[] noms = super.getNominations(user);
		Vector vec = new Vector();

		for (int i = 0; i < noms.length; i++) {
			if (noms[i].getState() == Nomination.STATE_REQUEST) vec.add(noms[i]);
		}

		Nomination[] result = new Nomination[vec.size()];
		ArrayUtil.toArray(vec, result);

		return result;

	}

	/**
	 * Returns all nominations of a course, that are waiting.
	 */
	public Nomination[] getRequestNominationsHR(CourseObject course) {
		// Same filtering as getRequestNominations, but over a course's nominations and for the HR
		// request state.
		Nomination[] nominations = super.getNominations(course);
		Vector vec = new Vector();

		for (int i = 0; i < nominations.length; i++) {
			if (nominations[i].getState() == Nomination.STATE_REQUEST_HR) vec.add(nominations[i]);
		}

		return (Nomination[]) ArrayUtil.toArray(vec, new Nomination[vec.size()]);
	}

	public CourseObject[] getHRManagerCourses() {
		if (!isManagerHR()) {
			Edoceo.getApp().logWarning(1, "ManagerProfileImpl/getHRManagerCourses(): user is not an HR manager.", this);
			return new CourseObject[0];
		}

		try {
			// Each HR-manager role's object ID is taken as a course ID, so the result is parallel
			// to the roles: one course per role, duplicates included.
			RoleObject[] roles = getDomain().getRoleFactory().getRoles(getID(), Role.ROLE_TYPE_MANAGER_HR);
			CourseObject[] courses = new CourseObject[roles.length];

			for (int i = 0; i < roles.length; i++)
				courses[i] = getCourseInDomain(roles[i].getObjectID());

			return courses;
		}
		catch (AppException e) {
			Edoceo.getApp().logError(1, "ManagerProfileImpl/getHRManagerCourses(): " + e.getMessage(), this);
			return new CourseObject[0];
		}
	}

	public User[] getPendingTermRequests() {
		Hashtable users = new Hashtable();

		try {
			// Reads every term request and looks up each request's nomination to find the user.
			// Users are collected once per user ID, and only from requests still in the request
			// state.
			TermRequestObject[] termRequestObject = getDomain().getTermRequestFactory().getRequests();

			for (int i = 0; i < termRequestObject.length; i++) {
				NominationObject nominationObject = super.getDomain().getNominationFactory().getNomination(termRequestObject[i].getNominationID());
				Integer ID = new Integer(nominationObject.getUserID());
				if (termRequestObject[i].getState() == TermRequest.STATE_REQUEST && !users.containsKey(ID)) users.put(ID, super.getUser(ID));
			}

		}
		catch (AppException ex) {
			// After a failure, the users gathered so far are still returned below, so the array
			// can be partial.
			Edoceo.getApp().logError(3, getClass().getName() + ".getPendingTermRequests() faild: " + ex.toString());
		}

		// Element order follows the Hashtable's iteration, not the order of the requests.
		return (User[]) ArrayUtil.toArray(users, new User[users.size()]);
	}

	public TermRequest[] getTermRequests(User user) {

		try {
			Nomination[] nom = super.getNominations(user);
			Vector vec = new Vector();
			for (int i = 0; i < nom.length; i++) {
				// The nomination is re-read from the factory by ID because the term-request
				// factory takes the data object, not the Nomination wrapper.
				NominationObject nominationObject = super.getDomain().getNominationFactory().getNomination(nom[i].getID());

				TermRequestObject[] termRequestObjects = super.getDomain().getTermRequestFactory().getRequests(nominationObject);

				for (int g = 0; g < termRequestObjects.length; g++) {
					if (termRequestObjects[g].getState() == TermRequest.STATE_REQUEST) vec.add((TermRequest) new TermRequestImpl(termRequestObjects[g], this));
				}

			}
			return (TermRequest[]) ArrayUtil.toArray(vec, new TermRequest[vec.size()]);
		}
		catch (AppException ex) {
			// Any failure discards the requests already gathered and returns an empty array.
			Edoceo.getApp().logError(5, getClass().getName() + ".getTermRequests( " + user + " ) faild: " + ex.toString(), this);
			return new TermRequest[0];
		}
	}

	/**
	 * Uses the cached course when it is valid. Otherwise it reads the course from storage and
	 * stores it in _courses under cpid, so later lookups find it. If the read fails, null is
	 * returned.
	 */
	public com.ralnono.edoceo.Course getCourseInNomination(int cpid) {
		Course course = super.getCourse(cpid);

		if (!course.isValid()) {
			course = super.readCourse(cpid);
			if (course != null) this._courses.put(new Integer(cpid), course);
		}

		return course;
	}

	public void deleteCourseAssign(User user, Course course) {
		try {
			// Delete Assigns and Results

			UserObject uobject = ((UserImpl) user).getDataObject();
			CourseObject cobject = ((CourseImpl) course).getDataObject();
			// Assignments are located through the user's course groups, so the whole deletion,
			// including results and test results, happens only when the user belongs to at least
			// one group.
			CourseGroup[] groups = user.getCourseGroups();

			if (groups.length != 0) {
				CourseGroupObject[] cgroups = new CourseGroupObject[groups.length];
				for (int i = 0; i < cgroups.length; i++) {
					cgroups[i] = ((CourseGroupImpl) groups[i]).getDataObject();
				}
				CourseAssignObject[] assigns = getDomain().getCourseAssignFactory().getAssigns(cobject, uobject, cgroups);
				// Order: assignments first, then course results, then each test's stored result.
				// The deletes are separate calls, so an AppException partway through leaves the
				// earlier deletions in effect and is only logged.
				for (int i = 0; i < assigns.length; i++)
					assigns[i].delete();

				CourseResultObject[] results = getDomain().getCourseResultFactory().getCourseResults(uobject, cobject);
				for (int i = 0; i < results.length; i++)
					results[i].delete();

				TestObject[] tests = getDomain().getTestFactory().getTestResults(uobject, cobject);
				for (int i = 0; i < tests.length; i++)
					tests[i].deleteResult();
			}

		}
		catch (AppException e) {
			Edoceo.getApp().logError(1, "ManagerProfile.deleteCourseAssign(): " + e.getMessage());
		}
	}

}
