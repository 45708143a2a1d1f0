/*
 * Models what a pedagog can see and manage on top of the permission profile: open() reloads
 * courses, all users, this pedagog's own users and user groups into fresh hashtables, then loads
 * course groups. Conditions and roles are cached lazily in hashtables keyed by Integer id and are
 * reloaded on request, while tests, enrollments, assigns and packages are fetched from the domain
 * factories on each call and wrapped in Impl objects. Most lookups log failures and return an
 * empty array or a blank object instead of throwing. Removing a course cascades through its
 * assigns, enrollments, CMI data, conditions, tests and its chain of period courses.
 */
package com.ralnono.edoceo.pedagog;

import com.ralnono.edoceo.CMICore;
import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.ConditionItem;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseAssign;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.PedagogProfile;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.admin.AdminRoleImpl;
import com.ralnono.edoceo.admin.ConditionImpl;
import com.ralnono.edoceo.admin.CourseAssignImpl;
import com.ralnono.edoceo.admin.CourseGroupImpl;
import com.ralnono.edoceo.admin.CourseImpl;
import com.ralnono.edoceo.admin.UserImpl;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.comparators.CGroupComparator;
import com.ralnono.edoceo.comparators.CourseAssignComparator;
import com.ralnono.edoceo.comparators.EnrollmentComparator;
import com.ralnono.edoceo.comparators.PrecolateUserComparator;
import com.ralnono.edoceo.controller.PedagogController;
import com.ralnono.edoceo.domain.CMICoreObject;
import com.ralnono.edoceo.domain.ConditionObject;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.user.extend.PermissionProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.ExceptionUtil;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * Provides a static model of a pedagog's role
 */
public class PedagogProfileImpl extends PermissionProfileImpl implements PedagogProfile {
	/**
	 * Condition cache keyed by Integer condition id; filled by readConditions and kept in step by
	 * add and remove.
	 */
	private Hashtable _conditions=new Hashtable();
	/**
	 * Set only after a full read of the conditions succeeds, so a failed first read is retried on
	 * the next call.
	 */
	private boolean _is_loaded_conditions=false;
	/**
	 * Role cache keyed by Integer role id; null means the roles have not been read yet or a
	 * refresh is pending.
	 */
	private Hashtable _role_table=null;
	private CourseAssign _cur_course_assign;
	private Role _cur_role;
	private boolean _db_edit;
	/**
	 * Current section; stays -1 until setCurrentSection is called.
	 */
	private int _section;
	/**
	 * Users belonging to this pedagog, keyed by Integer user id; open() replaces this table with
	 * the one filled by init.
	 */
	private Hashtable _pedagog_users;


	public PedagogProfileImpl(UserObject user) {
		super(user);
		_is_loaded_conditions=false;
		_db_edit=false;
		_section=-1;
		_pedagog_users=new Hashtable();
	}
	
	public boolean close() {
		return true;
	}
	
	public boolean save() {
		return true;
	}
	protected void add(User user) {
		// contains() checks the stored values, not the Integer keys, so this tests whether this
		// same user object is already held.
		if (!_pedagog_users.contains(user)) {
			_pedagog_users.put(new Integer(user.getID()), user);
		}
	}
	protected void remove(User user) {
		// As in add, the presence check looks at values while the removal goes by the user's id
		// key.
		if (_pedagog_users.contains(user)) {
			_pedagog_users.remove(new Integer(user.getID()));
		}
	}
	/**
	 * Reloads the course groups from the store; the user tables are left as they are.
	 */
	protected void refreshUsers(){
		readCourseGroups(true);
	}
	/**
	 * Fills the four tables first and installs them only once init returns true, which it does on
	 * every path that completes; an exception thrown by a read therefore leaves the previous
	 * tables in place.
	 */
	public boolean open() {
		Hashtable courses = new Hashtable();
		Hashtable users = new Hashtable();
		Hashtable pedagogUsers = new Hashtable();
		Hashtable user_groups = new Hashtable();
		if (init(courses, users, user_groups, pedagogUsers)) {
			super.setCourses(courses);
			super.setUsers(users);
			setPedagogUsers(pedagogUsers);
			super.setUserGroups(user_groups);
			// readCourseGroups(true) fills _course_groups and the same table is handed to the
			// parent.
			super.setCourseGroups(readCourseGroups(true));
			return true;
		}
		return false;
	}
	protected void setPedagogUsers(Hashtable users) {
		_pedagog_users= users;
	
	}
	public User[] getPedagogUsers() {
		return (User[]) ArrayUtil.toArray(_pedagog_users,new User[_pedagog_users.size()]);
		
	}
	/**
	 * Each table is cleared and refilled from the parent's reads, keyed by Integer id, so a
	 * duplicate id keeps the last object read.
	 */
	private boolean init(Hashtable course_table, Hashtable user_table, Hashtable user_group_table,Hashtable pedagogUsersTable) {
		course_table.clear();
		Course[] courses = super.readCourses();
		for (int j = 0; j < courses.length; j++) {
				course_table.put(new Integer(courses[j].getID()), courses[j]);
		}
		
		// Update users
		user_table.clear();
		User[] users = super.readUsers();
		for (int j = 0; j < users.length; j++) {
			user_table.put(new Integer(users[j].getID()), users[j]);
		}
		//pedagog users
		pedagogUsersTable.clear();
		// Only the users linked to this profile's own id go into the pedagog table.
		User[] pedagogUsers = super.readPedagogUsers(((ProfileImpl)this).getID());
		for (int j = 0; j < pedagogUsers.length; j++) {
			pedagogUsersTable.put(new Integer(pedagogUsers[j].getID()), pedagogUsers[j]);
		}
		// Update usergroups
		user_group_table.clear();
		UserGroup[] ugroups = super.readUserGroups();
		for (int j = 0; j < ugroups.length; j++) {
			user_group_table.put(new Integer(ugroups[j].getID()), ugroups[j]);
		}
	
		return true;
	}

	/**
	 * Constant profile type code used by the parent to tell this profile apart.
	 */
	public int getType() {
		return 16;
	}

	/**
	 * All results of test tid for one user; any failure is logged and an empty array is returned
	 * rather than a partial one.
	 */
	public Test[] getTestResults(User user, int tid) {
		try {
			
			TestObject[] objects = getDomain().getTestFactory().getTestResults(getDataObject(user), tid);
			Test[] tests = new Test[objects.length];

			for (int i = 0; i < tests.length; i++) {

				tests[i] = createTest(objects[i]);
			}
			return tests;
		} catch (Exception ex) {
			Edoceo
				.getApp()
				.logError(
					1,
					"PedagogProfileImpl.getTestResults("+tid+") - " + ex.toString(),this);
		}
		return new Test[0];
	}

	/**
	 * returns all the results of one test in a course
	 */
	public Test[] getTestResults(Course course, int tid) {

		// The data object is taken outside the try, so a failure there propagates instead of being
		// logged.
		CourseObject cobject = getDataObject(course);
		try {
			TestObject[] objects =
				getDomain().getTestFactory().getTestResults(cobject, tid);
			Test[] tests = new Test[objects.length];
			for (int i = 0; i < tests.length; i++) {
				tests[i] = createTest(objects[i]);
			}
			return tests;
		} catch (Exception ex) {
			Edoceo
				.getApp()
				.logError(
					1,
					"PedagogProfileImpl.getTestResults(" + course.getID() + ", " + tid + ") - " + ex.toString(),this);
		}
		return new Test[0];
	}

	/**
	 * returns all the results of one student 
	 */
	public Test[] getTestResults(User user, Course course) {

		try {
			TestObject[] objects =
				getDomain().getTestFactory().getTestResults(
					getDataObject(user),
					getDataObject(course));

			Test[] tests = new Test[objects.length];
			for (int i = 0; i < tests.length; i++) {
				tests[i] = createTest(objects[i]);
			}
			return tests;
		} catch (Exception ex) {
			Edoceo
				.getApp()
				.logError(
					1,
					"PedagogProfileImpl.getTestResults(user " + user.getUserName()+ " cpid " + course.getID() + ") - " + ex.toString(),this);
		}
		return new Test[0];
	}
	
	/**
	 * Returns null when the domain lookup throws AppException, so callers must check for null.
	 */
	public CourseResultObject getEnrollment(int eid){
		try{
			return getDomain().getCourseResultFactory().getCourseResult(eid);	
		}catch(AppException e){
			return null;
		}
	}
	/**
	 * Never returns null: if the lookup fails or createTest yields null, a blank test from the
	 * parent's createTest() is returned.
	 */
	public Test getTest(int tid) {
		Test test = null;
		try {
			TestObject tobject = getDomain().getTestFactory().getTest(tid);
			test = createTest(tobject);

		} catch (Exception ex) {
			Edoceo.getApp().logError(1, "PedagogProfileImpl.getTest(" + tid + ") failed " + ex.toString(),this);
		}
		return (test != null) ? test : ((ProfileImpl)this).createTest();
	}
	/**
	 * returns the last result test for one user, one test 
	 * 
	 * @param user
	 * @param course
	 * @param tid
	 */
	public Test getTest(User user, Course course, int tid) {

		UserObject uobject = getDataObject(user);
		CourseObject cobject = getDataObject(course);
		Test test = null;
		try {
			TestObject tobject =getDomain().getTestFactory().getLastTestResult(uobject, cobject, tid);
			test = createTest(tobject);
		} catch (Exception ex) {
				Edoceo.getApp().logError(1,"PedagogProfileImpl.getTest(User,Course,tid) failed " +ex.toString(),this);
		}
		return (test != null) ? test : ((ProfileImpl)this).createTest();
	}
	/**
	 * returns all the tests for one course and one user
	 */
	public Test[] getTests(User user, Course course) {
		UserObject uobject = getDataObject(user);
		CourseObject cobject = getDataObject(course);
		
		try {
			TestObject[] tobjects =
				getDomain().getTestFactory().getTestResults(
					uobject,
					cobject);
			Test[] tests = new Test[tobjects.length];
			for (int i = 0; i < tests.length; i++) {
					tests[i] = createTest(tobjects[i]);
			}
			return tests;
		} catch (Exception ex) {
			Edoceo
				.getApp()
				.logError(
					1,
					"PedagogProfileImpl.getTests(User, Course) failed " + ex.toString(),this);
		}
		return new Test[0];
	}
	/**
	 * reutns all the tests for one course
	 */
	public Test[] getTests(Course course){
		CourseObject cobject = getDataObject(course);
		
		try {
			TestObject[] tobjects =
				getDomain().getTestFactory().getTests(cobject);
			Test[] tests = new Test[tobjects.length];
			for (int i = 0; i < tests.length; i++) {
					tests[i] = createTest(tobjects[i]);
			}
			return tests;
		} catch (Exception ex) {
			Edoceo
				.getApp()
				.logError(
					1,
					"PedagogProfileImpl.getTests(Course) failed " + ex.toString(),this);
		}
		return new Test[0];
	}
	
	protected User createUser(UserObject user) {
		
		return (user != null) ? new UserImpl(this, user) : ((ProfileImpl)this).createUser();
	}
	

	/**
	 * Maps each of the user's courses to that user's package for the course; a course whose
	 * package is null or throws is logged and left out, so the table can have fewer entries than
	 * courses.
	 */
	protected Hashtable getUserPackages(User uidUser) {
		Hashtable userPackages=new Hashtable();
	    Course[] courses=uidUser.getCourses();
	    CoursePackage coursePackage=null;
	    for(int i=0;i<courses.length;i++) 
	    {
	      try{
	         coursePackage=getPackage(uidUser,courses[i].getID());
	         if(coursePackage!=null){
	           userPackages.put(courses[i],coursePackage);
	           coursePackage=null;
	         }else{
	         	Edoceo.getApp().logError(1,"the Course "+courses[i].getID()+" generates an error when getting CoursePackage with the user: "+uidUser+"Returns null");	
	         }
	         
	      }catch(Exception e){
	      	Edoceo.getApp().logError(1,"the Course "+courses[i].getID()+" generates an error when getting CoursePackage with the user: "+uidUser+e.getMessage());
	      }
	    }
		return userPackages;
	}


	/**
	 * returns all the enrollments
	 */
	public CourseResultObject[] getAllEnrollments(){
		try{
			return getDomain().getCourseResultFactory().getCourseResults();	
		}catch(AppException e){
			return new CourseResultObject[0];
		}
	}
	/**
	 * Unlike getUserCourses' table sibling, every course gets a slot here and nothing is caught,
	 * so an exception from getPackage stops the whole call.
	 */
	public CoursePackage[] getUserCourses(User user) {
		Course[] courses = user.getCourses();
		CoursePackage[] packages = new CoursePackage[courses.length];
		for (int i = 0; i < courses.length; i++) {
			 packages[i] = getPackage(user, courses[i].getID());
		}	
		return packages;
	}

	/**
	 * Same idea as getUserPackages but keyed by user: one package per user of the course, skipping
	 * users whose package is null or fails.
	 */
	protected Hashtable getCoursePackages(Course course) {
		Hashtable coursePackages = new Hashtable();
		User[] users = super.getUsers(course);
		CoursePackage coursePackage = null;
		for (int i = 0; i < users.length; i++) {
	      try{
		        coursePackage = getPackage(users[i], course.getID());
		        if (coursePackage != null) {
			          coursePackages.put(users[i], coursePackage);
			          coursePackage = null;
		      }else{
		      	Edoceo.getApp().logError(1,"the User "+users[i].getID()+" generates an error when getting CoursePackage with the course: "+course.getID()+" Returns null");
		      }      
	      }catch(Exception e){
	      	Edoceo.getApp().logError(1,"the User "+users[i].getID()+" generates an error when getting CoursePackage with the course: "+course.getID()+e.getMessage());
	      }
	    }		
		return coursePackages;
	} 

	/**
	 * Package of course cpid for this profile itself acting as the user.
	 */
	public CoursePackage getPackage(int cpid) {
		return getPackage(this, cpid);
	}
	


	protected void setCurrentCourseGroup(CourseGroup cg){
		super.setCurrentCourseGroup(cg);
	}
	protected void setCurrentUserGroup(UserGroup ug){
		super.setCurrentUserGroup(ug);
	}
	/**
	 * Stored locally rather than in the parent; getCurrentAssign falls back to a new blank assign
	 * while this is null.
	 */
	protected void setCurrentAssign(CourseAssign assign){
		_cur_course_assign=assign;
	}
	public CourseResultObject getCurrentCourseResult(){
		return super.getCurrentCourseResult();
	}
	protected void setCurrentCourseResult(CourseResultObject result){
		super.setCurrentCourseResult(result);
	}
	protected void setCurrentSection(int section){
		_section=section;
	}
	public int getCurrentSection(){
		return _section;
	}
	/**
	 * Gets the name associated with a commandId
	 * 
	 * @param ident command identifier
	 */
	public String getCommand(int ident) {
		String command = PedagogController.getCommand(ident);
		if (command.length() > 0) {
			return command;
		} else {
			return super.getCommand(ident);
		}
	}

	/**
	 * Only caches the condition; nothing is written to the store here, and the call always reports
	 * true.
	 */
	protected boolean add(Condition condition) {
		put(condition);
		return true;
	}

	private void put(Condition condition) {
		_conditions.put(new Integer(condition.getID()), condition);
	}


	/**
	 * Ids of 0 or less give an empty array without touching the cache. Matches are compacted to
	 * the front of the same array: with 5 cached conditions of which the 2nd and 5th belong to the
	 * course, slots 0 and 1 are overwritten with them, n ends at 2 and only those two are copied
	 * and sorted.
	 */
	public Condition[] getConditions(Course course) {
		int id = course.getID();
		if (id > 0) {
			Hashtable temp = readConditions(false);
			Condition[] cond = (Condition[]) ArrayUtil.toArray(temp, new Condition[temp.size()]);
			int n = 0;
			for (int i = 0; i < cond.length; i++) {
				if (cond[i].getCourseID() == id) {
					cond[n] = cond[i];
					n++;
				}
			}
			Condition[] conditions = new Condition[n];
			System.arraycopy(cond, 0, conditions, 0, n);
			ArrayUtil.sort(conditions);
			return conditions;
		} else {
			return new Condition[0];
		}
	}

	/**
	 * Without refresh an already loaded cache is returned as is; with refresh it is cleared and
	 * reread. Each condition is created and read before being cached, and an error midway leaves
	 * the entries put so far.
	 */
	private Hashtable readConditions(boolean refresh) {
		if (_is_loaded_conditions) {
			if (!refresh) {
				return _conditions;
			} else {
				_conditions.clear();
			}
		}
		try {

			ConditionObject[] cobjects =getDomain().getConditionFactory().getConditions();

			Condition[] conditions = new Condition[cobjects.length];
			// The conditions array is only used for its length; the objects go straight into the
			// cache via put.
			for (int i = 0; i < conditions.length; i++) {
				ConditionImpl condt =(ConditionImpl)createCondition(cobjects[i]);
				condt.read();
				put(condt);
			}
			_is_loaded_conditions = true;
		} catch (AppException ex) {
			Edoceo.getApp().logError(1,ExceptionUtil.formatError("readConditions()",ex),this);
		} catch (Throwable ex) {
			Edoceo.getApp().logException("readConditions() failed", ex, this);
		}
		return _conditions;
	}

	/**
	 * All cached conditions, loading them on first use, sorted by ArrayUtil.sort.
	 */
	public Condition[] getConditions() {
		Hashtable temp = readConditions(false);
		Condition[] cond = (Condition[]) ArrayUtil.toArray(temp, new Condition[temp.size()]);
		ArrayUtil.sort(cond);
		return cond;
	}

	/**
	 * The stored row is deleted first; if that throws AppException the cache is left untouched and
	 * false is returned.
	 */
	protected boolean remove(Condition condition) {

		try {
			((ConditionImpl) condition).delete();
			_conditions.remove(new Integer(condition.getID()));
			return true;
		} catch (AppException ex) {
			Edoceo
				.getApp()
				.logError(
					1,
					ExceptionUtil.formatError(
						"removeCondition(" + condition.getID() + ") failed",
						ex),this);
			return false;
		}
	}
	
	/**
	 * Caches the course only; unlike add(CourseGroup) nothing is inserted into the store.
	 */
	public void add(Course course) {
		_courses.put(new Integer(course.getID()), course);
	}
	protected Course createCourse(CourseObject course, CourseAssignObject assign, CourseResultObject result,CMICoreObject cmiCore) {
		return new CourseImpl(course, assign, result, cmiCore, this);
	}
	protected Condition createCondition(ConditionObject condition) {
		return (condition != null) ? new ConditionImpl(condition) : ((ProfileImpl)this).createCondition();
	}
	
	/**
	 * Removes a course from set
	 */	
	protected boolean remove(Course course) throws AppException {
		return remove(course,false);
	}
	/**
	 * Deletes dependents before the course itself: assigns, then each enrollment with its CMI core
	 * if one exists, then conditions, test results and tests. A period reference course, or any
	 * course removed with cascadePeriodDelete, also removes the next period course recursively, so
	 * the whole chain after it goes. Otherwise the previous period course is relinked to skip this
	 * one. Returns whether the course was in the cache.
	 */
	protected boolean remove(Course course , boolean cascadePeriodDelete) throws AppException {
		CourseObject cobject = ((CourseImpl) course).getDataObject();

		CourseAssign[] assigns = getCourseAssigns(course);
		for (int i = 0; i < assigns.length; i++) {
		((CourseAssignImpl) assigns[i]).delete();
		}
		
		
			
		// The CMI core is looked up by each enrollment's id and is deleted before the enrollment
		// itself.
		CourseResultObject[] results=getDomain().getCourseResultFactory().getCourseResults(cobject);
		for(int i=0;i<results.length;i++){
			CMICoreObject cmi = getDomain().getCMIFactory().getCMICoreObject(results[i].getEnrollmentID());
			if(cmi!=null)
				cmi.delete();
			results[i].delete();
			
		}
			//delete conditions
		Condition[] conds=getConditions(course);
		for(int i=0;i<conds.length;i++){
			remove(conds[i]);
		}
	
		TestObject[] tresults=getDomain().getTestFactory().getTestResults(cobject);
		for(int i=0;i<tresults.length;i++){
			tresults[i].deleteResult();
		}
		TestObject[] tests=getDomain().getTestFactory().getTests(cobject);
		
		for(int i=0;i<tests.length;i++){
			tests[i].delete();
		}
		CourseImpl c= (CourseImpl) course;
		if(c.isPeriodReferenceCourse()){
			//reference course
			if(c.getPeriodNext() > 0 ) remove((Course )getCourse(c.getPeriodNext()),true);
		}else{
			if(cascadePeriodDelete){
				if(c.getPeriodNext() > 0 ) remove((Course )getCourse(c.getPeriodNext()),true);
			}else{
				//get previous period
				CourseImpl ref=(CourseImpl)getCourse(c.getPeriodRef());
				while(ref.getID() > 0  && ref.getPeriodNext() != c.getID()){
					ref=(CourseImpl)getCourse(ref.getPeriodNext());
				} 
				if (ref.getPeriodNext() == c.getID()){
					ref.setPeriodNext(c.getPeriodNext());
					ref.update();
					
				}
			}
		}

		c.delete();
			
		if (_courses.remove(new Integer(course.getID())) != null) {
			
			 return true; 
		}
		return false;
	}

	
	
	/**
	 * On success the freshly read table becomes the cache. On failure the partly filled table is
	 * returned but not cached, so the next call reads the roles again.
	 */
	private Hashtable getAllRoles(boolean refresh) {
		if (_role_table != null) {
			if (!refresh) {
				return _role_table;
			} else {
				_role_table = null;
			}
		}

		Hashtable temp = new Hashtable();
		
		try {
			RoleObject[] objects = getDomain().getRoleFactory().getRoles();
			for (int i = 0; i < objects.length; i++) {
				Role role = createRole(objects[i]);
				temp.put(new Integer(role.getRoleID()), role);
			}
			_role_table = temp;
			return temp;
		} catch (AppException e) {
			Edoceo.getApp().logError(1, "PedagogProfileImpl.getAllRoles() failed - " + e.toString(),this);
		} catch (Throwable e) {
			Edoceo.getApp().logException("PedagogProfileImpl.getAllRoles() failed - ", e, this);
		}
		return temp;
	}

	public Role[] getRoles() {
		Hashtable roles = getAllRoles(false);
		return (Role[]) ArrayUtil.toArray(roles, new Role[roles.size()]);
	}
	// a type or object type of 0 and an object id <= 0 match every role
	private Role[] filterRole(Role[] all, int role_type, int object_type, int object_id) {

		Vector temp = new Vector();
		for (int i = 0; i < all.length; i++) {
			if ((role_type == Role.ROLE_TYPE_NONE || role_type == all[i].getType()) && (object_type == Role.OBJECT_TYPE_NONE || object_type == all[i].getObjectType()) && (object_id <= 0 || object_id == all[i].getObjectID())) {
				temp.addElement(all[i]);
			}
		}
		return (Role[]) ArrayUtil.toArray(temp, new Role[temp.size()]);
	}

	
	/**
	 * Roles of the given type on this course only; roles on groups holding the course are not
	 * included.
	 */
	public Role[] getRoles(Course course, int role_type) {
	
		Role[] all = getRoles();
		
	
		return filterRole(all, role_type, Role.OBJECT_TYPE_COURSE, course.getID());
	}
	
	public Role[] getRoles(CourseGroup group, int role_type) {
		Role[] all = getRoles();
		return filterRole(all, role_type, Role.OBJECT_TYPE_COURSEGROUP, group.getID());
	}

	protected Role createRole(RoleObject role) {
		return (role != null) ? new AdminRoleImpl(role, this) : ((ProfileImpl)this).createRole();
	}

	public RoleObject createRoleObject() {
		return getDomain().getRoleFactory().createRole();
	}

	/**
	 * Collects pedagogs from three sources in order: roles on the course, roles on every course
	 * group that holds the course, then the default pedagog. A user reached through more than one
	 * source appears more than once.
	 */
	public User[] getPedagog(Course course) {
		Vector vec = new Vector();
		Role[] roles = getRoles(course, Role.ROLE_TYPE_PEDAGOG);
		for (int i = 0; i < roles.length; i++) {
		vec.add(getUser(roles[i].getUserID()));
		}
		CourseGroup[] cgroups = getCourseGroups();
		for (int i = 0; i < cgroups.length; i++) {
			Course[] courses = cgroups[i].getCourses();
			for (int g = 0; g < courses.length; g++) {
				if (courses[g].getID() == course.getID()) {
					roles = getRoles(cgroups[i], Role.ROLE_TYPE_PEDAGOG);
					for (int m = 0; m < roles.length; m++) {
						vec.add(getUser(roles[m].getUserID()));
					}
				}
			}

		}
		Role defaultPedagog = getDefaultRole(Role.ROLE_TYPE_PEDAGOG);
		if (defaultPedagog != null) {
			vec.add(getUser(defaultPedagog.getUserID()));
		}
		return (User[]) ArrayUtil.toArray(vec, new User[vec.size()]);
	}
	/**
	 * True when this profile's own id is among the course's pedagogs, including through a group or
	 * the default role.
	 */
	public boolean isPedagog(Course course) {
		User [] pdg=getPedagog(course);
		for(int i=0;i<pdg.length;i++){
			if(pdg[i].getID() == ((ProfileImpl)this).getID()){
				return true;
			}
		}
		return false;
	}

	/**
	 * Group pedagogs come first and the default pedagog, if any, takes the extra last slot.
	 */
	public User[] getPedagog(CourseGroup cgroup) {
			Role[] roles = getRoles(cgroup, Role.ROLE_TYPE_PEDAGOG);
			User[] pedagog ;
			Role defaultPedagog = getDefaultRole(Role.ROLE_TYPE_PEDAGOG);
			if(defaultPedagog != null) {
				pedagog=new User[roles.length + 1] ;
				pedagog[roles.length]=getUser(defaultPedagog.getUserID());
			}else{
				pedagog=new User[roles.length];
			}
			for (int i = 0; i < roles.length; i++) {	
				pedagog[i]=getUser(roles[i].getUserID());
			}
			return pedagog;
		}
		public boolean isPedagog(CourseGroup courseGroup){
			User [] pdg=getPedagog(courseGroup);
			for(int i=0;i<pdg.length;i++){
				if(pdg[i].getID() == ((ProfileImpl)this).getID()){
					return true;
				}
			}
			return false;
		}
	/**
	 * Object id 0 means any object, so every default-type role of the given type matches; the
	 * first one in the hashtable's iteration order is returned, or null if none.
	 */
	public Role getDefaultRole(int role_type) {
		Role[] all = getRoles();
		all = filterRole(all, role_type, Role.OBJECT_TYPE_DEFAULT, 0);
		if (all.length > 0) {
			return all[0];
		}
		return null;
	}
	/**
	 * Loads the cache first so a new role is not lost when the table is still null; if that read
	 * fails the table stays null and the role is not cached.
	 */
	protected void add(Role role) {
		getAllRoles(false);
		if (_role_table != null) {
			_role_table.put(new Integer(role.getRoleID()), role);
		}
	}

	protected void remove(Role role) {
		getAllRoles(false);
		if (_role_table != null) {
			_role_table.remove(new Integer(role.getRoleID()));
		}
	}

	/**
	 * Replaces the pedagog role on a course or course group with one held by this profile. Only
	 * the first existing pedagog role on the object is deleted, whichever user holds it. Any other
	 * object type is logged and ignored.
	 */
	public void setPedagogRole(Object object) throws AppException {

		Role[] all = null;
		int role_type = Role.ROLE_TYPE_PEDAGOG;
		int object_type;

		if (object instanceof Course) {
			all = getRoles((Course) object, role_type);
			object_type = Role.OBJECT_TYPE_COURSE;
		} else {
			if (object instanceof CourseGroup) {
				all = getRoles((CourseGroup) object, role_type);
				object_type = Role.OBJECT_TYPE_COURSEGROUP;
			} else {
				Edoceo.getApp().logError(1,"PedagogProfileImpl.setRole() failed - bad object",this);
				return;
			}
		}
		if (all.length > 0) {
			((AdminRoleImpl)all[0]).delete();
			remove(all[0]);
		}
		// The new role is inserted into the store before being cached, and the role table is then
		// reread from the store.
		AdminRoleImpl new_role =(AdminRoleImpl) ((ProfileImpl)this).createRole();
		new_role.setType(role_type);
		new_role.setObjectType(object_type);
		new_role.setObjectID(((Ident)object).getID());
		new_role.setUserID(((ProfileImpl)this).getID());
		new_role.insert();
		add(new_role);
		getAllRoles(true);
	}
	
	/**
	 * Same replacement as setPedagogRole, for a lector role on a course group, and it also becomes
	 * the current role.
	 */
	public void setTutorRole(CourseGroup cgroup) throws AppException {

		Role[] all = null;
		int role_type = Role.ROLE_TYPE_LECTOR;
		int object_type =Role.OBJECT_TYPE_COURSEGROUP;

		all = getRoles(cgroup, role_type);
		
		if (all.length > 0) {
			((AdminRoleImpl)all[0]).delete();
			remove(all[0]);
		}
		AdminRoleImpl new_role =(AdminRoleImpl) ((ProfileImpl)this).createRole();
		new_role.setType(role_type);
		new_role.setObjectType(object_type);
		new_role.setObjectID(cgroup.getID());
		new_role.setUserID(((ProfileImpl)this).getID());
		new_role.insert();
		add(new_role);
		setCurrentRole(new_role);
		getAllRoles(true);
	}
	
	
	/**
	 * A fresh, unsaved assign built from a new domain object.
	 */
	public CourseAssign createCourseAssign(){
		return createCourseAssign(getDomain().getCourseAssignFactory().createAssign());	
	}
	protected CourseAssign createCourseAssign(CourseAssignObject assign){
		// A null data object falls back to the no-argument overload, so the result is never null.
		return (assign != null) ? new CourseAssignImpl(assign, this) : createCourseAssign();
	}
	public CourseAssign[] getCourseAssigns(Course course) {
		try {
			CourseObject cobject = ((CourseImpl) course).getDataObject();
			CourseAssignObject[] objects =
				getDomain().getCourseAssignFactory().getAssigns(cobject);
			CourseAssign[] assigns = new CourseAssign[objects.length];
			for (int i = 0; i < assigns.length; i++) {
				assigns[i] = createCourseAssign(objects[i]);
			}
			return assigns;
		} catch (AppException ex) {
			Edoceo.getApp().logError(1,ExceptionUtil.formatError("getCourseAssign()", ex),this);
		} catch (Throwable ex) {
			Edoceo.getApp().logException("getCourseAssign() failed", ex, this);
		}
		return new CourseAssign[0];
	}
	/**
	 * Falls back to a new blank assign when the lookup fails.
	 */
	public CourseAssign getCourseAssign(int id) {
		try {
			CourseAssignObject object = getDomain().getCourseAssignFactory().getAssign(id);
			return createCourseAssign(object);
		} catch (AppException ex) {
			Edoceo.getApp().logError(1,ExceptionUtil.formatError("getCourseAssign()",ex),this);
		} catch (Throwable ex) {
			Edoceo.getApp().logException("getCourseAssign() failed", ex, this);
		}
		return createCourseAssign();
	}
	public CourseAssign getCurrentAssign(){
		return (_cur_course_assign!=null)? _cur_course_assign:createCourseAssign();
	}
	
	public CourseAssign[] getCourseAssigns() {
		try {
			CourseAssignObject[] objects =
				getDomain().getCourseAssignFactory().getAssigns();
			CourseAssign[] assigns = new CourseAssign[objects.length];
			for (int i = 0; i < assigns.length; i++) {
				assigns[i] = createCourseAssign(objects[i]);
			}
			return assigns;
		} catch (AppException ex) {
			Edoceo.getApp().logError(1,ExceptionUtil.formatError("getCourseAssigns()", ex),this);
		} catch (Throwable ex) {
			Edoceo.getApp().logException("getCourseAssigns() failed", ex, this);
		}
		return new CourseAssign[0];
	}

	/**
	 * Looks up the cached conditions; an unknown id gives a blank condition rather than null.
	 */
	public Condition getCondition(int pid){
		Hashtable conditions=readConditions(false);
		
		Condition condition=(Condition)conditions.get(new Integer(pid));
		return (condition!=null)?condition:((ProfileImpl)this).createCondition();
	}
	/**
	 * generates all consistent conditions between the condition and the coursegroup
	 * 
	 * @param cgroup
	 */
	public Condition[] getSensibleConditions(CourseGroup cgroup){
		try{
			Condition [] all=getConditions();
			Vector conds=new Vector();
			Vector tempP=new Vector();
			for( int i=0;i<all.length;i++){
				tempP.removeAllElements();
				tempP.addElement(new Integer(all[i].getID()));
				if(canAssign(cgroup.getID(), all[i], tempP)){
					conds.addElement(all[i]);
				}
			}
			Condition[] suitable=(Condition[])conds.toArray(new Condition[conds.size()]);
			
			return suitable;
		}catch(Throwable ex){
			Edoceo.getApp().logException("getSensibleConditions(CourseGroup) failed", ex,this);
		}
	
		return new Condition[0];
		
	}
	/**
	 * @param gid		id of the group
	 * @param cnd		condition to be checked
	 * @param tempP   //used to control the recursion
	 * @return true if the condition can be assigned
	 */
	private boolean canAssign(int gid, Condition cnd, Vector tempP) {
		boolean isFine=true;
		ConditionItem[] items=cnd.getItems();
			try{
			for(int i=0;i<items.length; i++)
			{
				
				int type=items[i].getType();
				if(type==1)
				{
					// The id is the text after the first D, so a value like "abcD12" gives 12;
					// without any D, indexOf gives -1 and the whole string is parsed, and a
					// non-number ends in the catch below with false.
					int tid=Integer.parseInt(((String)items[i].getValue()).substring(((String)items[i].getValue()).indexOf("D")+1));
					Test test=getTest(tid);
					int cpid=test.getCourseID();
					if(!groupHasCourse(gid,cpid)){
						isFine=false;
						return isFine;
					}
				}
				else if(type==5)
				{
					int cpid=Integer.parseInt(((String)items[i].getValue()).substring(((String)items[i].getValue()).indexOf("D")+1));
					if(!groupHasCourse(gid,cpid)){
						isFine=false;
						return isFine;	
					}
				}
				else if(type==4)
				{
					
					// tempP holds the ids on the current recursion path: an id already on it is a
					// loop and fails, and the id is removed after the recursive call so two
					// sibling items may share a condition. Example: condition 3 with a type 4 item
					// to 7 gives path [3,7] while 7 is checked, then back to [3].
					int pid=Integer.parseInt(((String)items[i].getValue()).substring(((String)items[i].getValue()).indexOf("D")+1));
					boolean already=false;
					for(int p=0;p<tempP.size();p++){
						if(((Integer)tempP.get(p)).intValue() == pid ){
							already=true;
							break;		
						}
					}
					if(!already){
						Condition tempC=getCondition(pid);
						tempP.addElement(new Integer(pid));
						if(!canAssign(gid, tempC, tempP)){
							// A failing referenced condition does not return at once as types 1
							// and 5 do; the loop goes on and the result is still false.
							isFine=false;
						}
						tempP.removeElement(new Integer(pid));
					}else{
						isFine=false;
					}
				}else{
					isFine=false;
				}
				
			}
			}catch(Throwable ex){
				
				Edoceo.getApp().logException("conditions canAssign failed", ex,this);
				// A parse error, cast error or a failing lookup makes the condition unassignable.
				return false;
			}
			return isFine;
	}
	/**
	 * checks whether a courses is present in a group
	 * @param gid
	 * @param cpid
	 */
	private boolean groupHasCourse(int gid, int cpid){
		boolean has=false;
		Course[] c=getCourseGroup(gid).getCourses();
		for(int i=0;i<c.length;i++){
			if(c[i].getID() == cpid){
				has=true;
			}
		}
		return has;
	}

	/**
	 * Creates a new course group
	 * 
	 * @param group the coursegroup
	 */
	protected boolean add(CourseGroup group) {
		try {
			((CourseGroupImpl) group).insert();
			_course_groups.put(new Integer(group.getID()), group);
			
			return true;
		} catch (AppException ex) {
			Edoceo.getApp().logError(1,"creation of a new coursegroup failed" +ex.toString(),this);
			return false;
		}
	}


	/**
	 * Removes a group from set
	 */
	protected void remove(CourseGroup group) throws AppException {
		((CourseGroupImpl) group).delete();
		
		_course_groups.remove(new Integer(group.getID()));

	}
	/**
	 * returns all courseassing for one course group
	 */
	public CourseAssign[] getCourseAssigns(CourseGroup group) {
		try {
			CourseGroupObject gobject = ((CourseGroupImpl) group).getDataObject();
			CourseAssignObject[] objects =getDomain().getCourseAssignFactory().getAssigns(gobject);
			CourseAssign[] assigns = new CourseAssign[objects.length];
			for (int i = 0; i < assigns.length; i++) {
				assigns[i] = createCourseAssign(objects[i]);
			}
			return assigns;
		} catch (AppException ex) {
			Edoceo.getApp().logError(1,ExceptionUtil.formatError("getCourseAssign()", ex),this);
		} catch (Throwable ex) {
			Edoceo.getApp().logException("getCourseAssign() failed", ex, this);
		}
		return new CourseAssign[0];
	}


	protected CourseGroup createCourseGroup(CourseGroupObject group) {
		return (group != null) ? new CourseGroupImpl(group, this) : ((ProfileImpl)this).createCourseGroup();
	}
	protected void setCurrentRole(Role role){
		_cur_role=role;
	}
	//current role for the current course group
	public Role getCurrentRole(){
		return (_cur_role!=null)?_cur_role : ((ProfileImpl)this).createRole();
	}
	/**
	 * Reads the role cache, loading it if needed; an unknown id gives a blank role.
	 */
	public Role getRole(int roleID) {
		Hashtable table=getAllRoles(false);
		Role role=(Role)table.get(new Integer(roleID));
		return (role!=null)? role:((ProfileImpl)this).createRole();
	}

	//******************************************************************************
	// Comparators
	/**	
	* Gets a comparator
	*/
	public EdoceoComparator createComparator(int id, int type, int[] order, int[] cols, String[] filters) {
		EdoceoComparator comp = null;
		switch (type) {
			case 0:
				comp = new CGroupComparator(order, cols, filters, this, ((ProfileImpl)this).getLocale(),this);
				break;
			case 15:
				
				comp = new CourseAssignComparator(order, cols, filters, this, ((ProfileImpl)this).getLocale(),this);

				break;
			case 17:
				comp = new PrecolateUserComparator(order, cols, filters, this, ((ProfileImpl)this).getLocale(),this);
				break;	
			case 18:
				comp = new EnrollmentComparator(order, cols, filters, this, ((ProfileImpl)this).getLocale(),this);
				break;	
			default:
				return super.createComparator(id, type, order, cols, filters);
		}
		if (comp != null) {
			_comparators.put(new Integer(id), comp);
		}
		return comp;
	}
	/**
	* Gets the data for a comparator from the database. Note that this
	* does not return eventual extra objects that may be only temporarily
	* in the profile.
	*/
	public Object[] getComparatorData(int comparatorType) throws AppException {
		switch (comparatorType) {
			case 15:
				return getCourseAssigns();
		
			case 17:
				return getPedagogUsers();
			case 18:
				return getAllEnrollments();
			default:
				return super.getComparatorData(comparatorType);
		}
	}
	/**
	 * Types 12 and 14 return the attempts or objectives from the CMI core of the current user's
	 * package for course objectID.
	 */
	public Object[] getComparatorData(int comparatorType, int objectID) throws AppException {

		switch (comparatorType) {
			case 12:{
				Course course=getCourse(objectID);
				CoursePackage cp=getPackage(getCurrentUser(),course.getID());
				CMICore core=cp.getCMICore();
				return core.getAttempts();
			}
		case 14:{
				Course course=getCourse(objectID);
				CoursePackage cp=getPackage(getCurrentUser(),course.getID());
				CMICore core=cp.getCMICore();
				return core.getObjectives();

			}	
		default:
			return super.getComparatorData(comparatorType, objectID);
		}
	}
	/**
	 * For type 13 objectID[0] is the course id and objectID[1] the attempt; the tries of that
	 * attempt come from the current user's CMI core.
	 */
	public Object[] getComparatorData(int comparatorType, int[] objectID) throws AppException {

		switch (comparatorType) {
			case 13: 
				{
					int idCourse = objectID[0];
					int idAttempt = objectID[1];
					Course course = getCourse(idCourse);
					CoursePackage cp = getPackage(getCurrentUser(), course.getID());
					CMICore core = cp.getCMICore();
					return core.getAttempt(idAttempt).getTriesDuringLesson();

				}
			default:
			return super.getComparatorData(comparatorType, objectID);
		}
	}

	
	/** seta a flag if some data are changed on the database
	 */
	public void setDbEditFlag(boolean flag) {
		_db_edit = flag;
	}

	/** get data about the status on database
	 */
	public boolean getDbEditFlag() {
		return _db_edit;
	}
	public TestObject[] getTestResults(int tid) throws AppException{
		return getDomain().getTestFactory().getTestResults(tid);
	}
	/**
	 * returns a list of all the tests
	 */
	public Test[] getTestsEdit() {
		Hashtable temp = new Hashtable();

		fillTests(temp);
		Test[] tests = (Test[]) ArrayUtil.toArray(temp, new Test[temp.size()]);
		return tests;
	}
	/**
	 * return a test, without any results
	 
	  * @param tid test ID
	 */
	public Test getTestEdit(int tid) {
		Test test = null;
		Test[] tests = getTestsEdit();
		try {
			for (int i = 0; i < tests.length; i++) {
				if (tests[i].getID() == tid) {
					test = tests[i];
				}
			}

		} catch (Exception ex) {
			Edoceo.getApp().logError(1,"getTest(tid-)" + " - " + ex.toString(),this);
		}
		return test;
	}
	/** 
	 * fills the table with all the tests, keyed by test ID
	 */
	private void fillTests(Hashtable hash) {
		try {
			
			TestObject[] objects = getDomain().getTestFactory().getTests();
			for (int i = 0; i < objects.length; i++) {
				Test test =createTest(objects[i]);
				hash.put(new Integer(test.getID()), test);
				
			}
		} catch (SAXException ex) {
			Edoceo.getApp().logError(1,"readTests(cpid-" + ")" + " - "+ ex.toString(),this);
		} catch (IOException ex) {
			Edoceo.getApp().logError(1,"readTests(cpid-" + ")" + " - "+ ex.toString(),this);
		} catch (AppException ex) {
			Edoceo.getApp().logError(1,"readTests(cpid-" + ")" + " - "+ ex.toString(),this);
		}
	}
	/**
	 * info reg user from db
	 */
	public UserObject getUser(String username) throws AppException {
		
			UserObject user = getDomain().getUserFactory().getUser(username);
			return user;
	}
	
	/**
	 * Creates the table on first call and fills it whatever refresh says; after that the cache is
	 * returned as is unless refresh clears and reloads it.
	 */
	public Hashtable readCourseGroups(boolean refresh) {
		if (_course_groups == null) {
			_course_groups = new Hashtable();
		} else {
			if (!refresh) {
				return _course_groups;
			} else {
				_course_groups.clear();
			}
		}
		CourseGroup[] groups = super.readCourseGroups();
		for (int i = 0; i < groups.length; i++) {
			put(groups[i]);
			
		}
		return _course_groups;
	}
	private void put(CourseGroup group ){
		_course_groups.put(new Integer(group.getID()), group);
	}
	
	/**
	 * Users of the group who are also this pedagog's users; a group missing from _course_groups
	 * gives an empty array. _course_groups must have been loaded, as open() does.
	 */
	public User[] getUsers(CourseGroup group) {
		Vector temp=new Vector();
		if (_course_groups.containsKey(new Integer(group.getID()))) {			
			User[] users = super.readUsers(group);
			for(int i=0;i<users.length; i++){
				if(_pedagog_users.containsKey(new Integer(users[i].getID()))){
					temp.addElement(users[i]);
				}
			}	
		}	
		return (User[])ArrayUtil.toArray(temp, new User[0])  ;
	}
	
/**
 * gets all the users of this pedagog that are enrolled or assigned to a specific course
 * @param course
 */
	
	public User[] getUsers(Course course) {
		// The factory query is scoped by this profile's id and the course id, and each result is
		// wrapped in a new UserImpl.
		try {
		UserObject[] objects = getDomain().getUserFactory().getPedagogCourseUsers(((ProfileImpl)this).getID(), course.getID());
		User[] users = new User[objects.length];
		for (int i = 0; i < users.length; i++) {
			users[i]= new UserImpl(this,objects[i]);
		}
		return users;

		} catch (AppException e) {
			Edoceo.getApp().logError(3, 
				"PedagogProfileImpl.readUsers(course) failed: "+ e.getMessage(),this);
			return new User[0];
		}
	}
}
