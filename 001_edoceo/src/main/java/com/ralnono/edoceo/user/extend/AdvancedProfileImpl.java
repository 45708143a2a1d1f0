/*
 * Turns records fetched through the factories of getDomain() into wrapper objects bound to this
 * profile, such as courses, users, user and course groups, assigns, nominations and
 * qualifications. It also keeps the profile's "current" selections (course, user, test, feedback
 * and others), builds list comparators chosen by an integer type code, and supplies the data for
 * each code. Nearly every read method catches AppException, logs it through Edoceo.getApp() and
 * returns an empty array or null instead of throwing. The current-object getters fall back to a
 * default factory object when nothing has been set. Concrete subclasses supply the abstract user,
 * course and group accessors at the end.
 */
package com.ralnono.edoceo.user.extend;

import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.Application;
import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseAssign;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Feedback;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.Qualification;
import com.ralnono.edoceo.QualificationAssign;
import com.ralnono.edoceo.Question;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.admin.CourseAssignImpl;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.application.EdoceoMailer;
import com.ralnono.edoceo.application.MailStatus;
import com.ralnono.edoceo.comparators.CMIObjectivesComparator;
import com.ralnono.edoceo.comparators.CmiAttemptsComparator;
import com.ralnono.edoceo.comparators.CmiTriesComparator;
import com.ralnono.edoceo.comparators.ConditionComparator;
import com.ralnono.edoceo.comparators.CourseAssignComparator;
import com.ralnono.edoceo.comparators.CourseComparator;
import com.ralnono.edoceo.comparators.LoggedUsersComparator;
import com.ralnono.edoceo.comparators.QualificationComparator;
import com.ralnono.edoceo.comparators.RoleComparator;
import com.ralnono.edoceo.comparators.RoleTypeComparator;
import com.ralnono.edoceo.comparators.UGroupComparator;
import com.ralnono.edoceo.comparators.UserComparator;
import com.ralnono.edoceo.comparators.UserCoursesComparator;
import com.ralnono.edoceo.course.ConditionImpl;
import com.ralnono.edoceo.course.NominationImpl;
import com.ralnono.edoceo.domain.CMICoreObject;
import com.ralnono.edoceo.domain.ConditionObject;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.FeedbackObject;
import com.ralnono.edoceo.domain.NominationObject;
import com.ralnono.edoceo.domain.QualificationAssignObject;
import com.ralnono.edoceo.domain.QualificationObject;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.domain.UserGroupFactory;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.user.CourseImpl;
import com.ralnono.edoceo.user.FeedbackImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.QualificationAssignImpl;
import com.ralnono.edoceo.user.QualificationImpl;
import com.ralnono.edoceo.user.RoleImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.ExceptionUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.mail.internet.InternetAddress;

public abstract class AdvancedProfileImpl extends ProfileImpl implements AdvancedProfile {
	/**
	 * Navigation state of this profile; null means nothing has been chosen yet. The getters below
	 * do not store their fallback object, so each call made while a field is unset calls the
	 * factory again.
	 */
	private Course _cur_course;
	private User _cur_user;
	private CourseGroup _cur_course_group;
	private UserGroup _cur_user_group;
	private Feedback _cur_feedback;
	private Test _cur_test;
	private CourseResultObject _cur_course_result;
	/**
	 * Unlike the other current fields, this one has no fallback, so getCurrentQuestion returns
	 * null until a question is set.
	 */
	private Question _cur_question;
	/**
	 * Held only for getAssigns/setAssigns. It stays null until setAssigns is called, and nothing
	 * in this class fills it.
	 */
	private CourseAssign[] assigns;
	
	protected AdvancedProfileImpl(UserObject user) {
		super(user);
	}
	
	public Course getCurrentCourse() {
		return (_cur_course != null) ? _cur_course : createCourse();
	}
	
	public Feedback getCurrentFeedback() {
		return (_cur_feedback != null) ? _cur_feedback : createFeedback();
	}
	
	/**
	 * Nastaví hodnotu current feedback
	 * 
	 * @param feedback
	 */
	public void setCurrentFeedback(Feedback feedback) {
		_cur_feedback = feedback;
	}
	
	public void setCurrentCourse(Course course) {
		_cur_course = course;
	}
	
	public User getCurrentUser() {
		// The (UserObject) null cast selects the createUser(UserObject) overload, which sees null
		// and delegates to the no-argument createUser(), so an unset current user yields that
		// default.
		return (_cur_user != null) ? _cur_user : createUser((UserObject) null);
	}
	
	public void setCurrentUser(User user) {
		_cur_user = user;
	}
	
	public Test getCurrentTest() {
		return (_cur_test != null) ? _cur_test : createTest();
	}
	
	public void setCurrentTest(Test test) {
		_cur_test = test;
	}
  
	public void setCurrentQuestion(Question question) {
      _cur_question = question;
	}
  
	public Question getCurrentQuestion() {
      return _cur_question;
	}
	
	public UserGroup getCurrentUserGroup() {
		return (_cur_user_group != null) ? _cur_user_group : createUserGroup();
	}
	
	public CourseGroup getCurrentCourseGroup() {
		return (_cur_course_group != null) ? _cur_course_group : createCourseGroup();
	}
	
	/**
	 * Course group, user group and course result selections can only be changed from this class,
	 * its subclasses or its package, while course, user, test and feedback have public setters.
	 */
	protected void setCurrentCourseGroup(CourseGroup cg) {
		_cur_course_group = cg;
	}
	
	protected void setCurrentUserGroup(UserGroup ug) {
		_cur_user_group = ug;
	}
	
	public CourseResultObject getCurrentCourseResult() {
		return (_cur_course_result != null) ? _cur_course_result : createCourseResult();
	}
	
	protected void setCurrentCourseResult(CourseResultObject result) {
		_cur_course_result = result;
	}
	
	/**
	 * @see com.ralnono.edoceo.AdvancedProfile#getCourseGroupsForUserGroup(int)
	 */
	public CourseGroup[] getCourseGroupsForUserGroup(int userGroupID) {
		CourseGroup[] courseGroups = null;
		
		try {
			// Each CourseGroupObject is wrapped in a CourseGroupImpl bound to this profile. If the
			// factory fails, the caller gets an empty array rather than null.
			CourseGroupObject[] cgo = getDomain().getCourseGroupFactory().getCourseGroupsForUserGroup(userGroupID);
			courseGroups = new CourseGroup[cgo.length];
			
			for(int i = 0; i < courseGroups.length; i++) {
				courseGroups[i] = new CourseGroupImpl(cgo[i],this);
			}
			
		}
		catch(AppException ex) {
			Edoceo.getApp().logError(1,
				"AdvancedProfileImpl.getCourseGroupsForUserGroups(): can`t read course groups: " + ex.getMessage(),this);
			
			courseGroups = new CourseGroup[0];
		}
		
		return courseGroups;
	}
	
	/**
	 * Odešle e-mail na dané adresy
	 * 
	 * @param to
	 * @param subject
	 * @param message
	 */
	public MailStatus mailTo(InternetAddress[] to, String subject, String message) {
		// The array must not be null, because its length is read for the log line before anything
		// is sent.
		Edoceo.getApp().logInfo(1, "Sending " + to.length + " communication mail(s).", this);
		// More than one recipient uses the six-argument sendMail overload with two null arguments,
		// while one recipient (or an empty array) uses the five-argument overload that takes the
		// array directly. The sender is always this profile's own e-mail address.
		if (to.length > 1) {
			return EdoceoMailer.sendMail(getEmailAddress(), null, null, to, message, subject, false);
		}
		else {
			return EdoceoMailer.sendMail(getEmailAddress(), to, message, subject, false);
		}
	}
	
	/**
	 * The create*(object) factories below all share one rule: a non-null domain object is wrapped,
	 * and null falls back to the matching no-argument create method.
	 */
	protected Condition createCondition(ConditionObject condition) {
		return (condition != null) ? new ConditionImpl(condition) : createCondition();
	}

	protected Role createRole(RoleObject role) {
		return (role != null) ? new RoleImpl(role) : createRole();
	}
	
	protected Feedback createFeedback(FeedbackObject object) {	
		return (object != null) ? new FeedbackImpl(object) : createFeedback(); 
	}
	
	protected User createUser(UserObject user) {
    	return (user != null) ? new UserImpl(this, user) : createUser();
	}
	
	/**
	 * Returns null both when the factory has no user with this id and when the lookup throws, so
	 * callers cannot tell the two cases apart.
	 */
	protected User readUser(int uid) {
    	UserObject object = null;
    	
    	try {
    		object = getDomain().getUserFactory().getUser(uid);
    		if (object != null) {
    			return createUser(object);
    		}
    	}
    	catch(AppException ex) {
    		Edoceo.getApp().logError(1,
    			"getUser() failed" + ex.toString(), this);
    	}    	
    	
    	return null;
	}
	
	/**
	 * The successful path returns inside the try block. A failure is logged and an empty array is
	 * returned, never null.
	 */
	protected User[] readUsers() {
    	User[] users = null;
    	
    	try {
    		UserObject[] objects = getDomain().getUserFactory().getUsers();
    		users = new User[objects.length];
    		for (int i = 0; i < users.length; i++) {
    			users[i] = createUser(objects[i]);
    		}    		
    		return users;
    	}
    	catch(AppException ex) {
    		Edoceo.getApp().logError(1,
    			"readUsers() failed" + ex.toString(), this);
    		users = new User[0];
    	}
		return users;
	}
	
	/**
	 * Works like readUsers() but asks the factory for the users linked to the given pdgId, as the
	 * name getPedagogUsers states. It also gives an empty array on failure.
	 */
	protected User[] readPedagogUsers(int pdgId) {
    	User[] users = null;
    	
    	try {
    		UserObject[] objects = getDomain().getUserFactory().getPedagogUsers(pdgId);
    		users = new User[objects.length];
    		for (int i = 0; i < users.length; i++) {
    			users[i] = createUser(objects[i]);
    		}    		
    		return users;
    	}
    	catch(AppException ex) {
    		Edoceo.getApp().logError(1,
    			"readPedagogUsers() failed" + ex.toString(), this);
    		users = new User[0];
    	}
		return users;
  }
	
	/**
	 * Vrátí všechny uživatele kurzu
	 * Spojí uživatele z přímého přiřazení s uživatele z přiřazených skupin
	 * @param course Kurz, dle něhož se uživatelé načtou
	 * @return Načtení uživatelé daného kurzu
	 */
	protected User[] readUsers(Course course) {
		// If reading the assigns fails, including a failed cast of the course to CourseImpl
		// (caught as Throwable), the array stays null and is replaced by an empty one below. The
		// method then returns no users.
		CourseAssignObject[] assigned = null;
		try {
    		CourseObject cobject = ((CourseImpl) course).getDataObject();
    		assigned = getDomain().getCourseAssignFactory().getAssigns(cobject);    		
    	}
		catch(AppException ex) {
    		Edoceo.getApp().logError(1,
    			ExceptionUtil.formatError("getCourseAssign()", ex),this);
    	}
		catch(Throwable ex) {
    		Edoceo.getApp().logException("getCourseAssign() failed", ex,this);
    	}
		
		if (assigned == null) {
			assigned = new CourseAssignObject[0];
		}
		
		// Keyed by user id, so a user who is reached through several groups, or through both a
		// group and a direct assign, appears once, and the first entry found is kept. Example:
		// assigns [group G with users 1 and 2, direct user 2] give users {1, 2}.
		Hashtable users = new Hashtable();
		for (int i = 0; i < assigned.length; i++) {
			if (assigned[i].isGroup()) {
				// A group assign whose course group cannot be read (null) is skipped silently, and
				// the other assigns are still processed.
				CourseGroup group = readCourseGroup(assigned[i].getGroupID());
				if (group == null) {
					continue;
				}
				User[] temp = readUsers(group);
				for (int j = 0; j < temp.length; j++) {
					Integer id = new Integer(temp[j].getID());
					if (!users.containsKey(id)) {
						users.put(id,temp[j]);
					}
				}
			}
			else {
				Integer id = new Integer(assigned[i].getUserID());
				// The id is checked before readUser so that a user already collected is not
				// fetched again. A user who cannot be read (null) is left out.
				if (!users.containsKey(id)) {
					User user = readUser(assigned[i].getUserID());
					if (user != null) {
						users.put(id,user);
					}
				}
			}
		}
		
		return (User[]) ArrayUtil.toArray(users,new User[users.size()]);
	}
	
	/**
	 * Vrátí všechny uživatele danné skupiny
	 * @param group Skupina, jejíh uživatelé budou načteni
	 * @return Načtení uživatelé
	 */
	protected User[] readUsers(CourseGroup group) {
		// Delegates to the superclass unchanged. It is overridden only so that it sits beside the
		// other readUsers overloads here.
		return super.readUsers(group);
	}
	
	protected User[] readUsers(UserGroup group) {
		// A null group gives an empty array. A group that is not this package's UserGroupImpl
		// fails the cast, which is caught as Throwable and logged, and that case also gives an
		// empty array.
		if (group != null) {
			try {
				UserGroupObject ugroup = ((UserGroupImpl) group).getDataObject();
	    		UserObject[] objects = getDomain().getUserFactory().getUsers(ugroup);
	    		User[] users = new User[objects.length];
	    		for (int i = 0; i < users.length; i++) {
	    			users[i] = createUser(objects[i]);
	    		}
	    		return users;
	    	}
			catch(AppException ex) {
	    		Edoceo.getApp().logError(1, "readUsers failed " + ex.toString(), this);
	    	}
			catch(Throwable ex) {
				Edoceo.getApp().logException("readUsers failed", ex, this);
			}
		}
		return new User[0];
	}
	
	protected UserGroup createUserGroup(UserGroupObject ugroup) {
		return (ugroup != null) ? new UserGroupImpl(this, ugroup) : createUserGroup();
	}
	
	/**
	 * Returns null when the group is missing or the lookup throws, like readUser.
	 */
	protected UserGroup readUserGroup(int ugid) {
		UserGroupObject ugroup = null;
		
		try {
			ugroup = getDomain().getUserGroupFactory().getUserGroup(ugid);
			if (ugroup != null) {
				return createUserGroup(ugroup);
			}
		}
		catch(AppException ex) {
    		Edoceo.getApp().logError(1,
    			"readUserGroup() failed - " + ex.toString(), this);
    	}
		
		return null;
	}
	
	protected UserGroup[] readUserGroups() {
		try {
			// Wraps every user group the factory returns. An AppException gives an empty array.
			// Other exceptions are not caught here.
			UserGroupFactory factory = getDomain().getUserGroupFactory();
			UserGroupObject[] temp = factory.getUserGroups();
			UserGroup[] ugroups = new UserGroup[temp.length];
			
			for (int i = 0; i < ugroups.length; i++) {
				ugroups[i] = createUserGroup(temp[i]);
			}
			return ugroups;
		}
		catch(AppException ex) {
    		Edoceo.getApp().logError(1,
    			"readUserGroups failed - " + ex.toString(), this);
    	}
		return new UserGroup[0];
	}
	
	/**
	 * Vytvoří Course pro danného uživatele
	 * @param course Kurz
	 * @param result Výsledek kurzu 
	 * @return Kurz pro daného uživatele
	 */
	protected Course createCourse(
		CourseObject course,
		CourseAssignObject assign,
		CourseResultObject result,
		CMICoreObject cmiCore) {
		
		// The assign, result and CMI core may be null. Listing methods in this class pass null for
		// all three, or pass only an assign, so the resulting courses carry no per-user results.
		return new CourseImpl(course, assign, result, cmiCore, this);
	}
	
	/**
	 * Pro daného uživatele načtěte odpovídající kurz
	 * @param user
	 * @param cpid
	 * @return odpovídající kurz, při chybě null
	 */
	public Course getCourse(User user, int cpid) {
		// readCourse(User, int) comes from the superclass and may throw AppException. This wrapper
		// logs the exception at level 0, prints its stack trace and returns null.
		try {
			return readCourse(user, cpid);
		}
		catch (AppException e) {
			Application.getInstance().logError(0, e.getMessage(), this);
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Načte kurz pro uživatele, ale výsledky zůstanou prázdné
	 * Vhodné pro zobrazení kurzu před jeho přidělením
	 * @param user
	 * @param cpid
	 * @return
	 */
	public Course getCourseFacade(User user, int cpid) {
		try {
			// Same error handling as getCourse(User, int), but delegates to readCourseFacade,
			// whose course carries no results according to its own comment.
			return readCourseFacade(user, cpid);
		}
		catch (AppException e) {
			Application.getInstance().logError(0, e.getMessage(), this);
			e.printStackTrace();
			return null;
		}
	}
	
	public boolean existsCourseAssign(int uid, int cpid) {
		try {
			// An invalid user is turned into an AppException so that it reaches the shared catch
			// below and yields false. Only AppException is caught, so a failed cast to UserImpl or
			// CourseImpl propagates to the caller.
			UserObject userObject = ((UserImpl) getUser(uid)).getDataObject();
			if (!userObject.isValid()) {
				throw new AppException(8, "unknown user(" + uid + ")");
			}
			CourseObject courseObject = ((CourseImpl) getCourse(cpid)).getDataObject();
			if (courseObject == null) {
				Edoceo.getApp().logError(1, "No such CPID:" + cpid ,this);
				return false;
			}
			
			// The assign lookup is given the course, the user and the course groups that the
			// factory returns for that user. Any matching assign counts, so this tests for
			// existence only and ignores validity dates or the enabled flag.
			CourseGroupObject[] courseGroups = getDomain().getCourseGroupFactory().getCourseGroups(userObject);
			// This local array shadows the assigns field, and the field is left untouched.
			CourseAssignObject[] assigns = getDomain().getCourseAssignFactory().getAssigns(courseObject, userObject, courseGroups);
			
			if (assigns.length > 0) {
				return true;
			}
			return false;
		}
		catch(AppException ex) {
			Edoceo.getApp().logError(1 ,
				"AdvancedProfileImpl.existsCourseAssign(user: " + uid + ", cpid:"+ cpid + ") failed" ,this);
		}
		return false;
	}
	
	protected Course[] readCourses() {
		try {
			// Every course in the factory is wrapped without an assign, result or CMI data. Any
			// failure, AppException or other Throwable, gives an empty array.
			CourseObject[] objects = getDomain().getCourseFactory().getCourses();
			Course[] courses = new Course[objects.length];
			for (int i = 0; i < courses.length; i++) {
				courses[i] = createCourse(objects[i], null, null, null);
			}
			return courses;
		}
		catch(AppException ex) {
    		Edoceo.getApp().logError(1,
    			ExceptionUtil.formatError("getCourses failed",ex),this);
    	}
		catch(Throwable ex) {
    		Edoceo.getApp().logException("getCourses failed", ex, this);
    	}
    	
		return new Course[0];		
	}
	
	protected Course[] readCourses(User user) {
		try {
			// The superclass method throws. This override turns every failure into a logged error
			// and an empty array.
			return super.readCourses(user);
    	}
		catch(AppException ex) {
    		Edoceo.getApp().logError(1,
    			ExceptionUtil.formatError("getCourses failed",ex), this);
    	}
		catch(Throwable ex) {
    		Edoceo.getApp().logException("getCourses failed", ex, this);
    	}
		return new Course[0];
	}
	
	protected Course[] readCourses(CourseGroup group) {
		try {
			Vector temp = new Vector();
			// The group must be this package's CourseGroupImpl. A failed cast is caught as
			// Throwable, like the factory errors, and gives an empty array.
			CourseAssignObject[] assigns = getDomain().getCourseAssignFactory().getAssigns(((CourseGroupImpl) group).getDataObject());
			for (int i = 0; i < assigns.length; i++) {
				CourseObject cobject = getDomain().getCourseFactory().getCourse(assigns[i].getCourseID());
				// An assign that points at a course that no longer exists is logged as a warning
				// and skipped, so the result can be shorter than the list of assigns. Example: 3
				// assigns with one missing course give 2 courses.
				if (cobject == null) {
					Edoceo.getApp().logWarning(1, "course for assign " + assigns[i].getCourseID() + " doesn't exist", this);
				}
				else {
					// Each course here carries the group assign it was found through, but no
					// result or CMI data.
					temp.addElement(createCourse(cobject, assigns[i], null, null));
				}
			}
			return (Course[]) ArrayUtil.toArray(temp, new Course[temp.size()]);
    	}
		catch(AppException ex) {
    		Edoceo.getApp().logError(1,
    			ExceptionUtil.formatError("getCourses failed",ex), this);
    	}
		catch(Throwable ex) {
    		Edoceo.getApp().logException("getCourses failed", ex, this);
    	}
		return new Course[0];
	}
	protected Course readCourse(int cid) {
		Course course = null;
		
		try {
			CourseObject courseObject = getDomain().getCourseFactory().getCourse(cid);
			
			if (courseObject != null) {
				course = createCourse(courseObject,null,null,null);
			}
		}
		catch(AppException ex) {
    		Edoceo.getApp().logError(1,
    			ExceptionUtil.formatError("getCourses failed",ex),this);
    	}
		catch(Throwable ex) {
    		Edoceo.getApp().logException("getCourses failed", ex, this);
    	}
		
		// Never returns null: when the id is unknown or reading fails, the default from
		// createCourse() is returned instead.
		return (course != null) ? course : createCourse();
	}
	
	protected CourseGroup createCourseGroup(CourseGroupObject group) {
		return (group != null) ? new CourseGroupImpl(group,this) : createCourseGroup();
	}
	
	/**
	 * Get all CourseGroups (typ komparátoru 0)
	 * @return
	 */
	protected CourseGroup[] readCourseGroups() {
		try {
			CourseGroupObject[] objects = getDomain().getCourseGroupFactory().getCourseGroups();
			CourseGroup[] groups = new CourseGroup[objects.length];
			
			for (int i = 0; i < groups.length; i++) {
				groups[i] = createCourseGroup(objects[i]);
			}
			
			return groups;
		}
		catch(AppException ex) {
    		Edoceo.getApp().logError(1,
    			"getCourseGroups failed " + ex.toString(), this);
    	}
		catch(Throwable ex) {
    		Edoceo.getApp().logException("getCourseGroups failed", ex,this);
    	}
		
		return new CourseGroup[0];
	}
	
	protected CourseGroup[] readCourseGroups(Course course) {
		try {
			// The course must be a CourseImpl. A failed cast is caught as Throwable and gives an
			// empty array.
			CourseGroupObject[] objects = getDomain().getCourseGroupFactory().getCourseGroups(((CourseImpl) course).getDataObject());
			CourseGroup[] groups = new CourseGroup[objects.length];
			
			for (int i = 0; i < groups.length; i++) {
				groups[i] = createCourseGroup(objects[i]);
			}
			
			return groups;
		}
		catch(AppException ex) {
    		Edoceo.getApp().logError(1,
    			"getCourseGroups failed " + ex.toString(), this);
    	}
		catch(Throwable ex) {
    		Edoceo.getApp().logException("getCourseGroups failed", ex,this);
    	}
		
    	return new CourseGroup[0];
	}
	
	/**
	 * Získat seznam skupin uživatelů přiřazených ke skupině kurzů
	 * @return pole skupin uživatelů
	 */
	protected UserGroup[] readUserGroupAssignCourseGroups() {
		try {
			UserGroupObject[] objects = getDomain().getUserGroupFactory().getUserGroupAssignCourseGroup();
			
			// The factory may return null here, which is treated the same as no groups.
			if(objects == null) {
				return new UserGroup[0];
			}
			
			UserGroup[] groups = new UserGroup[objects.length];
			
			for(int i = 0; i < groups.length; i++) {
				groups[i] = createUserGroup(objects[i]);
			}
			
			return groups;
		}	
		catch(AppException ex) {
    		Edoceo.getApp().logError(1,
    			"getUserGroupAssignCourseGroup() failed " + ex.toString(), this);
    	}
		catch(Throwable ex) {
    		Edoceo.getApp().logException("getUserGroupAssignCourseGroup() failed", ex,this);
    	}
		
		return new UserGroup[0];
	}
	
	/**
	 * Získat seznam skupin uživatelů přiřazených k vybrané skupině 
	 *
	 */
	protected UserGroup[] readUserGroupAssignCourseGroups(CourseGroup courseGroup){
		try {
			// The argument is cast to the fully qualified com.ralnono.edoceo.user.CourseGroupImpl.
			// Any other type fails the cast, which is caught as Throwable and logged, and an empty
			// array is returned.
			UserGroupObject[] objects = getDomain().getUserGroupFactory()
						.getUserGroupAssignCourseGroup(((com.ralnono.edoceo.user.CourseGroupImpl) courseGroup).getDataObject());
			
			if(objects == null) {
				return new UserGroup[0];
			}
			
			UserGroup[] groups = new UserGroup[objects.length];
			
			for(int i = 0; i < groups.length; i++) {
				groups[i] = createUserGroup(objects[i]);
			}
			
			return groups;
		}
		catch(AppException ex) {
    		Edoceo.getApp().logError(1,
    			"getUserGroupAssignCourseGroup( CourseGroup ) failed "
    				+ ex.toString(), this);
    	}
		catch(Throwable ex) {
    		Edoceo.getApp().logException("getUserGroupAssignCourseGroup( CourseGroup ) failed", ex,this);
    	}
		
    	return new UserGroup[0];
	}
	
	protected CourseGroup[] readCourseGroups(User user) {
		try {
			// The user must be a UserImpl. The groups returned are those the course group factory
			// links to that user's data object.
			CourseGroupObject[] objects = getDomain().getCourseGroupFactory().getCourseGroups(((UserImpl) user).getDataObject());
			CourseGroup[] groups = new CourseGroup[objects.length];
			
			for (int i = 0; i < groups.length; i++) {
				groups[i] = createCourseGroup(objects[i]);
			}
			
			return groups;
		}
		catch(AppException ex) {
    		Edoceo.getApp().logError(1,
    			"getCourseGroups failed " + ex.toString(), this);
    	}
		catch(Throwable ex) {
    		Edoceo.getApp().logException("getCourseGroups failed", ex,this);
    	}
		
    	return new CourseGroup[0];
	}
	
	/**
	 * Returns null when the group is missing or on any error. readUsers(Course) depends on that
	 * null to skip group assigns it cannot resolve.
	 */
	protected CourseGroup readCourseGroup(int gid) {
		try {
			CourseGroupObject group = getDomain().getCourseGroupFactory().getCourseGroup(gid);
			if (group != null) {
				return createCourseGroup(group);
			}
		}
		catch(AppException ex) {
    		Edoceo.getApp().logError(1,
    			"readCourseGroup() failed " + ex.toString(), this);
    	}
		catch(Throwable ex) {
    		Edoceo.getApp().logException("readCourseGroup() failed", ex,this);
    	}
		
		return null;
	}
	
	public boolean isMemberOfCourseGroup(int gid) {
		// This profile level reports no membership for any group id. Subclasses can override it.
		return false;
	}
	
	public void deleteChatMessage(int id) throws AppException {
		// Looks up the chat message by id and deletes it at once. Any AppException from either
		// step is passed to the caller.
		getDomain().getChatMessageFactory().getChatMessage(id).delete();
	}
	
	/**
	 * Looks a course up by its code. Returns null, not a default course, when the code is unknown
	 * or the lookup fails.
	 */
	public Course getCourse(String code) {
		CourseObject object = null;
		
		try {
			object = getDomain().getCourseFactory().getCourse(code);
		}
		catch(AppException ex) {
			Edoceo.getApp().logError(1,
				ExceptionUtil.formatError("AdvancedProfileImpl.getCourse(code) failed", ex),this);
		}
		
		if(object != null) {
			return createCourse(object,null,null,null);
		}
		
		return null;
	}

	public EdoceoComparator createComparator(int id, int type, int[] order, int[] cols, String[] filters) {
		EdoceoComparator comp = null;
		
		
		
		// Each type code selects one comparator class, and the same codes are used by
		// getComparatorData to supply that comparator's rows (for example 1 for courses, 6 for
		// users, 15 for course assigns). ConditionComparator (type 10) is the only one built
		// without the trailing profile argument.
		switch(type) {
			case 1: {
				comp = new CourseComparator(order, cols, filters,this, getLocale(), this);
				break;
			}
			case 3: {
			  	comp = new RoleComparator(order, cols, filters, this, getLocale(),this);
			  	break;
			}
			case 5: {
				comp = new UGroupComparator(order, cols, filters, this, getLocale(),this);
				break;
			}
			case 6: {
				comp = new UserComparator(order, cols, filters, this, getLocale(),this);
				break;
			}
			case 9: {
				comp = new LoggedUsersComparator(order, cols, filters, this, getLocale(),this);
				break;
			}
			case 10: {
				comp = new ConditionComparator(order, cols, filters, this, getLocale());
				break;
			}
			case 15: { 
				comp = new CourseAssignComparator(order, cols, filters, this, getLocale(),this);
				break;
			}
			
			case 22: {
				comp = new QualificationComparator(order, cols, filters, this, getLocale(), this);
				break;
			}
			
			case 23: {
				comp = new RoleTypeComparator(order, cols, filters, this, getLocale(), this);
				break;
			}
			
			default: {
				// Unknown types go to the superclass and return its result directly, so the
				// registration below in _comparators is skipped on this path.
				return super.createComparator(id,type,order,cols,filters);
			}
		}
		
		if (comp != null) {
			// Registers the comparator under its caller-chosen id, so a later create with the same
			// id replaces the earlier entry.
			_comparators.put(new Integer(id),comp);
		}
		
		return comp;
	}
	
	/**
	 * Pro daný int vrátí komparátor daného typu
	 * @param id ID komparátoru
	 * @param type Typ komparátoru
	 * @param order Pole integerů nastavující pořadí sloupců
	 * @param cols Pole integerů nastavující viditelnost sloupců
	 * @param filters Pole Stringů nastavující filtry sloupců 
	 * @return Komparátor daného typu s danými orderemi,viditelnostmi a filtry
	 */
	public EdoceoComparator createComparator(int id,int type,int[] order,int[] cols,String[] filters,int objectID) {
		EdoceoComparator comp = null;
		
		switch(type) {
			
			case 11: {
				// The extra objectID is handed to the comparator. For type 11 it is a user id,
				// matching getComparatorData(11, objectID), which returns that user's courses.
				comp = new UserCoursesComparator(order, cols, filters, this, getLocale(),objectID);
				break;
			}
			case 12: {
				comp = new CmiAttemptsComparator(order,cols,filters,this,getLocale(),objectID);
				break;
			}
			case 14: {
					comp = new CMIObjectivesComparator(order,cols,filters,this,getLocale(),objectID);
					break;
			}
			
			default: {
				return super.createComparator(id,type,order,cols,filters);
			}
		}
		
		if (comp != null) {
			_comparators.put(new Integer(id),comp);
		}
		
		return comp;
	}
	
	/**
		 * Vytvoří komparátor a přidá si ho do náhledu
		 * @param id Id komparátoru z důvu přístupu k parametrům
		 * @param type Typ komparátoru
		 * @param order Pole pořadí Intů filtrů komparátoru
		 * @param cols Pole záhlaví Intů filtrů komparátoru
		 * @param filters Pole Stringů filtrů komparátoru
		 * @param objectID Pole objectů filtrů komparátoru (např. ID kurzu apod.)
		 * @return Vkládaný komparátor
		 */
		public EdoceoComparator createComparator(int id,int type,int[] order,int[] cols,String[] filters,int[] objectID) {
			EdoceoComparator comp = null;
			
			// Only type 13 is handled. It needs an array with at least two elements, because
			// objectID[0] and objectID[1] are both passed on, and a shorter array throws
			// ArrayIndexOutOfBoundsException.
			switch(type) {
				case 13: {
					comp = new CmiTriesComparator(order,cols,filters,this,getLocale(),objectID[0],objectID[1]);
					break;
				}
				
				default: {
					// Falls back to the five-argument superclass variant, so the objectID array is
					// ignored for the types it handles.
					return super.createComparator(id,type,order,cols,filters);
				}
			}
			
			if (comp != null) {
				_comparators.put(new Integer(id),comp);
			}
			
			return comp;
		}
	
	public Object[] getComparatorData(int comparatorType) throws AppException {
		// Types 9, 10, 16 and 17 are known codes with no data source at this level and throw
		// AppException code 10. Any code not listed throws BAD_PARAMS.
		switch(comparatorType) {
			case 6:
				return getUsers();
			case 1:
				return getCourses();
			case 3:
				return getRoles();
			case 15: 
				return getCourseAssigns();
			case 5:
				return getUserGroups();
			case 8:
				return getChatMessages();
			case 7:
				return getChatMessagesArray();
			case 23:
				return getRoleTypes();
			case 2:
				return getFAQs();
			case 19:
				// Type 19 lists every course in the domain as facades with no assign or result
				// attached.
				return getAllCourseFacadesInDomain();
			case 9:
			case 10:
			    case 16:
			    case 17:
				throw new AppException(10,"Comparator not implemented in AdvancedProfile");
			case 0:
				return getCourseGroups(); 
			case 20:
				return getNominations();
			case 21:
				return getTermRequests();
			case 22:
				return getQualifications();
			default:
				throw new AppException(AppException.BAD_PARAMS,"No such comparator"); 
		}
	}
	
	/**
	 * Vrací data pro komparátory, které pro svoji funkčnost vyžadují Object s danným ID.
	 * 
	 * @param comparatorType typ 11 -> kurzy uživatele s daným ID
	 * @param objectID
	 * @return data pro komparátor
	 * @throws com.ralnono.edoceo.application.AppException
	 */
	public Object[] getComparatorData(int comparatorType, int objectID) throws AppException {
		
		switch (comparatorType) {
			case 11:
				// getUser(objectID) is dereferenced directly, so it must return a user for the id.
				// Only type 11 is supported.
				return getUser(objectID).getCourses();
			
			default:
				throw new AppException(AppException.BAD_PARAMS, "No such comparator");
		}
	}
	
	public Object[] getComparatorData(int comparatorType,int [] objectID) throws AppException { 
		// No type codes are handled at this level, so every call throws BAD_PARAMS.
		switch (comparatorType) {
			default:
				throw new AppException(AppException.BAD_PARAMS,"No such comparator");
		}
	}
	
	/**
	 * Metoda vrátí všechny test s daným parentem
	 * @param test Parentní test
	 * @return
	 */
	public Test[] getTestResults(Test test) {
		try {
			// The test's id is used as the parent id for the lookup. The catch takes every
			// Exception, including a NullPointerException from a null test, and returns an empty
			// array.
			TestObject[] objects = getDomain().getTestFactory().getTestResults(test.getID());
			final Test[] tests = new Test[objects.length];
			for (int i = 0; i < tests.length; i++) {
				tests[i] = createTest(objects[i]);
			}
			return tests;
		}
		catch (Exception ex) {
    		Edoceo.getApp().logError(1,
    			"AdvancedProfileImpl.getTestResults(...) - " + ex.toString(), this);
    		return new Test[0];
    	}
	}
	
	/**
	 * Funkce vrací seznam skupin uživatelů, které lze přiřadit ke skupině kurzů
	 */
	public UserGroup[] getAssignUserGroupsToCourseGroup() {
		// Public entry point for readUserGroupAssignCourseGroups(), so it shares that method's
		// empty-array fallbacks.
		return readUserGroupAssignCourseGroups();
	}
	
	/**
	 * Vrací Uživatele, jenž je odpovědný za skupinu uživatelů
	 * @param userGroup
	 * @return Uživatel, jenž je odpovědný za danou skupinu uživatelů
	 */
	public User[] getManagerUserGroupRoles(UserGroup userGroup) {
		try {
			// Finds every manager role whose target is a user group with this group's id, and
			// returns one user per role in role order, resolved through getAnyUser. A lookup
			// failure gives an empty array.
			RoleObject[] roleLN = getDomain().getRoleFactory().getRoles(Role.ROLE_TYPE_MANAGER, Role.OBJECT_TYPE_USERGROUP, userGroup.getID());
			final User[] lineManager = new User[roleLN.length];
			for (int i = 0; i<lineManager.length;i++) {
				lineManager[i] = getAnyUser(roleLN[i].getUserID());				
			}
			return lineManager;
		}
		catch (AppException ex) {
			Edoceo.getApp().logError(3, "ProfileImpl.getManagerUserGroupRoles() faild: " + ex.toString(), this);
			return new User[0];
		}
	}
	
	/**
	 * Vytvoření nomionace uživatele na kurz
	 * @param course Kurz na nějž chuť uživatel udělení nominace
	 * @param user Uživatel na nějž bude vytvořena nominace
	 * @return Vytvořená nominace
	 */
	public Nomination createNomination(CourseObject course,User user,User manager1,User manager2) throws AppException {
		
		/*Zkontroluje, zdali uživatel nemá k danému kurzu již vytvořenou nominaci*/
		if(getDomain().getNominationFactory().getNominations(((UserImpl) user).getDataObject(),course).length == 0) {
			NominationObject nomo = getDomain().getNominationFactory().createObject();
			nomo.setCourseID(course.getID());
			nomo.setUserID(user.getID());
			// Both managers must be non-null, because their ids are read directly. The new
			// nomination starts in STATE_REQUEST.
			nomo.setManager1ID(manager1.getID());
			nomo.setManager2ID(manager2.getID());
			nomo.setState(Nomination.STATE_REQUEST);
			return new NominationImpl(nomo, this);
		}
		throw new AppException(AppException.DUPLICATE_NOMINATION,"User already has nomination on course.");
	}

	public boolean deleteAllTermRequest(Nomination nomination){
		try{
			// The nomination is reloaded by id so that the term request factory receives its
			// domain object. Returns true on success and false, after logging, on an AppException.
			NominationObject nom = getDomain().getNominationFactory().getNomination(nomination.getID());
			getDomain().getTermRequestFactory().deleteRequests(nom);
			return true;
		}
		catch (AppException ex) {
			Edoceo.getApp().logError(3, this.getClass().getName() + ".deleteAllTermRequest(" +  nomination + ") faild: " + ex.toString(), this);
			return false;
		}
		
	}
	
	public boolean deleteAllWaitingTermRequests(Nomination nomination){
		try{
			NominationObject nom = getDomain().getNominationFactory().getNomination(nomination.getID());
			// Same as deleteAllTermRequest, but hands the nomination to deleteWaitingRequests
			// instead of deleteRequests.
			getDomain().getTermRequestFactory().deleteWaitingRequests(nom);
			return true;
		}
		catch (AppException ex) {
			Edoceo.getApp().logError(3, this.getClass().getName() + ".deleteAllTermRequest(" +  nomination + ") faild: " + ex.toString(), this);
			return false;
		}
		
	}
	
	protected CourseAssign createCourseAssign(CourseAssignObject assign) {
		return (assign != null) ? new CourseAssignImpl(assign, this) : createCourseAssign(); 
	}
	
	public CourseAssign createCourseAssign(){
		// Wraps a fresh assign object from the factory in a CourseAssignImpl. If the factory
		// returned null, createCourseAssign(CourseAssignObject) would call this method again.
		return createCourseAssign(getDomain().getCourseAssignFactory().createAssign());
	}
	
	public CourseAssignObject createCourseAssignObject() {
		return getDomain().getCourseAssignFactory().createAssign();
	}
	
	public void createCourseAssignWithUser(User user, int courseID, Condition condition, java.util.Date validFrom, java.util.Date valitTo, boolean mandatory, boolean enabled, int credit, boolean mustNominate) throws AppException{
		// The cast to CourseAssignImpl holds because createCourseAssign() wraps a non-null factory
		// object in that class.
		CourseAssignImpl assign = (CourseAssignImpl) createCourseAssign();
		
		assign.setCourseID(courseID);
		// A null condition is stored as condition id 0.
		if (condition == null) {
			assign.setConditionID(0);
		}
		else {
			assign.setConditionID(condition.getID());
		}
		assign.setValidFrom(validFrom);
		assign.setValidTo(valitTo);
		assign.setMandatory(mandatory);
		assign.setEnabled(enabled);
		assign.setCredit(credit);
		assign.setMustNominate(mustNominate);
				
		// The assign is only added when the user is valid. For an invalid user the prepared assign
		// is dropped without an error. Adding goes through an admin UserImpl built on the same
		// user data object.
		if (user.isValid()) {
			com.ralnono.edoceo.admin.UserImpl adminUser = new com.ralnono.edoceo.admin.UserImpl(this,((UserImpl) user).getDataObject());
			adminUser.add(assign);
		}
	}
	
	/**
   * Vrací kurzy, které existují v dané domeně v prostředí administrace v curentDomain
   * @return
   */
  protected Course[] getAllCourseFacadesInDomain() {
  	// Wraps each course from getAllCoursesInDomain() with no assign, result or CMI data. Used as
  	// the data for comparator type 19.
  	CourseObject[] objs = getAllCoursesInDomain();
  	Course[] courses = new Course[objs.length];
  	for (int i = 0; i < objs.length; i++) {
  		courses[i] = createCourse(objs[i], null, null, null);
  	}
  	return courses;
  }
  
  public CourseAssign[] getCourseAssigns(){
	  try{
		  // Reads every assign from the factory and wraps each one. Used as the data for
		  // comparator type 15, and any failure gives an empty array.
		  CourseAssignObject[] objects = getDomain().getCourseAssignFactory().getAssigns();
		  CourseAssign[] assigns = new CourseAssign[objects.length];
		  for (int i = 0; i < assigns.length; i++) {
			  assigns[i] = createCourseAssign(objects[i]);
		  }
		  return assigns;
	  }
	  catch(AppException ex) {
		  Edoceo.getApp().logError(1,
	  			ExceptionUtil.formatError("getCourseAssign()", ex), this);
	  }
	  catch(Throwable ex) {
	  		Edoceo.getApp().logException("getCourseAssign() failed", ex,this);
	  }
	  return new CourseAssign[0];
	  
  }
  
  
  /**
	 * Kvalifikace
	 */

	public Qualification createQualification(String description) {
		// Creates a qualification with only its description set. Nothing in this method saves it.
		QualificationObject qualification = getDomain().getQualificationFactory().createObject();
		qualification.setDescription(description);
		return (Qualification) new QualificationImpl(qualification);
	}

	public Qualification[] getQualifications() {
		try {
			QualificationObject[] qObjects = getDomain().getQualificationFactory().getQualifications();
			// The array's runtime type is QualificationImpl[], so storing any other Qualification
			// implementation in it would throw ArrayStoreException.
			Qualification[] qualifications = new QualificationImpl[qObjects.length];
			for(int i = 0; i < qObjects.length; i++){
				qualifications[i] = (Qualification) new QualificationImpl(qObjects[i]);
			}
			return qualifications;
		}
		catch(AppException ex) {
			Edoceo.getApp().logError(5, "ProfileImpl.getQualifications() failed: " + ex.toString(), this);
			return new Qualification[0];
		}
	}
	
	
	public boolean hasUserAssignQualification (Qualification qualification, int usrID) {	
		// A null qualification, a missing assign and a lookup error all give false.
		if (qualification != null) {
			try{
				QualificationAssignObject obj = getDomain().getQualificationAssignFactory().getQualificationAssign(usrID, qualification.getID());
				
				if(obj != null) {
					return true;
				}
			}
			catch(AppException ex) {
				Edoceo.getApp().logError(5, 
						"AdvanceProfileImpl.hasAssignQualification( " +  qualification + ") failed: " + ex.toString(), this);
			}
		}
		return false;
	}
	
	public QualificationAssign createQualificationAssign(User user, Qualification qualification){
		// Only the qualification and user ids are set on the new assign object.
		QualificationAssignObject qObject = getDomain().getQualificationAssignFactory().createObject();
		qObject.setQualificationID(qualification.getID());
		qObject.setUserID(user.getID());
		QualificationAssign qAssign = (QualificationAssign) new QualificationAssignImpl(qObject);
		return qAssign;
	}
	
	public QualificationAssign[] getQualificationAssigns(){
		try{
			// Wraps every qualification assign. An AppException gives an empty array.
			QualificationAssignObject [] obj = getDomain().getQualificationAssignFactory().getQualificationAssigns();
			QualificationAssign [] qAssign = new QualificationAssign[obj.length];
			for(int i=0; i< obj.length; i++){
				qAssign[i] = (QualificationAssign) new QualificationAssignImpl(obj[i]);
			}
			
			return qAssign;	
		}
		catch(AppException ex) {
			Edoceo.getApp().logError(5, "AdvanceProfileImpl.getQualificationAssigns() failed: " + ex.toString(), this);
			return new QualificationAssign[0];
		}
	}
	
	public void deleteQualificationAssign(User user, int qID) throws AppException {
		// Looks the assign up by user id and qualification id and deletes it. Lookup and delete
		// errors go to the caller.
		QualificationAssignObject qObject = getDomain().getQualificationAssignFactory().getQualificationAssign(user.getID(), qID);
		qObject.delete();
		Edoceo.getApp().logInfo(5, "Delete qualification assign (QID: " + qID + ") to user (" + user.getID() + ").", this);
	}
	
	public User[] getQualificationUsers (Qualification qualification) {
		// Runs one assign lookup per user returned by getUsers(), so the cost grows with the
		// number of users.
		User[] users = getUsers();
		
		ArrayList pole = new ArrayList();
		for (int i = 0; i < users.length; i++) {
			if (hasUserAssignQualification(qualification, users[i].getID())) {
				pole.add(users[i]);
			}
		}
		return (User[]) pole.toArray(new User[pole.size()]);	
	}
	
	//Vráti tych používatelov, ktorým nebola pridelená žiadna kvalifikácia
	public User[] getNotAssignQualificationUsers() {
		// Collects the users for whom getQualifications(User) returns an empty array, making one
		// lookup per user.
		User[] users = getUsers();
		
		ArrayList pole = new ArrayList();
		for (int i = 0; i < users.length; i++) {
			if (getQualifications(users[i]).length == 0) {
				pole.add(users[i]);
			}
		}
		return (User[]) pole.toArray(new User[pole.size()]);	
	}
	
	
  //
  // Abstract methods
  //
  
	  public abstract User[] getUsers();
	  /**
	   * Implemented by concrete profiles. These decide which users, groups and courses this
	   * profile may see.
	   */
	  public abstract User[] getUsers(Course course);    
	  public abstract User[] getUsers(CourseGroup group);    
	  public abstract User[] getUsers(UserGroup group);
	  
	  public abstract UserGroup[]  getUserGroups();
	  
	  public abstract UserGroup getUserGroup(int userGroupID);
	  
	  public abstract Course[] getCourses(User user);
	  public abstract Course[] getCourses(CourseGroup courseGroup);
	  
	  public abstract CourseGroup[] getCourseGroups(User user);
	  
	  /**
	   * Returns the package for the given user and cpid. Its implementation is left to subclasses.
	   */
	  public abstract CoursePackage getPackage(User user, int cpid);
	  
	  
	  /**
	   * Returns the array last passed to setAssigns as is, or null if setAssigns was never called.
	   */
	  public CourseAssign[] getAssigns() {
			return assigns;
		}

		public void setAssigns(CourseAssign[] assigns) {
			this.assigns = assigns;
		}

}
