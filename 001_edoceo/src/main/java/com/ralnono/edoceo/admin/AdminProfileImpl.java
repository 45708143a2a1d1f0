/*
 * Gives an administrator's session access to the system's courses, tests, conditions, groups,
 * roles, users and messages, loading data through the domain factories returned by getDomain() and
 * wrapping each data object in its Impl class. Courses, tests, conditions, course groups, user
 * groups and roles are held in lazily built Hashtables keyed by Integer id. The read methods fill
 * those tables on first use or on a forced reread, and the add and remove methods keep them in
 * step with the database writes made by the Impl objects. Deleting a user or a course cascades
 * through assignments, results, tests, conditions, roles and nominations before the record itself
 * goes. The profile also keeps the admin's current selections between requests, and decides which
 * conditions can sensibly be assigned to a course group or user by walking condition items
 * recursively.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.AdminProfile;
import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.ConditionItem;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseAssign;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.CoursePackage;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.FAQ;
import com.ralnono.edoceo.InfoHtmlMessage;
import com.ralnono.edoceo.InfoMessage;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.comparators.EnrollmentComparator;
import com.ralnono.edoceo.controller.AdminController;
import com.ralnono.edoceo.domain.CMICoreObject;
import com.ralnono.edoceo.domain.ConditionObject;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.CreditObject;
import com.ralnono.edoceo.domain.FaqMsgObject;
import com.ralnono.edoceo.domain.InfoHtmlMsgObject;
import com.ralnono.edoceo.domain.InfoMsgObject;
import com.ralnono.edoceo.domain.NominationObject;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.TermRequestObject;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.user.InfoHtmlMessageImpl;
import com.ralnono.edoceo.user.InfoMessageImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.RoleImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.ExceptionUtil;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.SAXException;

public class AdminProfileImpl 
					extends AdvancedProfileImpl 
					implements AdminProfile
{
	/**
	 * User group cache keyed by Integer id; stays null until readUserGroups runs, so
	 * put(UserGroup) and remove(UserGroup) expect a read to have happened first.
	 */
	private Hashtable _user_groups = null;
	/**
	 * Created in the constructor rather than lazily, so whether it holds loaded data is tracked by
	 * _is_loaded_conditions instead of a null check.
	 */
	private Hashtable _conditions;
	/**
	 * Course cache keyed by Integer course id, built by readCourses(boolean); add(Course) and
	 * remove(Course, boolean) write into it directly.
	 */
	private Hashtable _system_courses = null ;
	private Hashtable _course_groups = null ;
	/**
	 * Test cache keyed by Integer test id, filled by fillTests through readTests(boolean).
	 */
	private Hashtable _system_tests = null;
	/**
	 * Role cache keyed by Integer role id from getRoleID(), not by user id; getAllRoles replaces
	 * it as a whole.
	 */
	private Hashtable _role_table = null;
	private Hashtable _system_test = null;
	/**
	 * The admin's current selections, kept between requests; while these are null the getters
	 * return a fresh blank object from the inherited factories, so callers never receive null.
	 */
	private CourseAssign _cur_course_assign;
	private Role _cur_role = null;
	private Condition _cur_cond;
	/**
	 * Users and column flags handed between the steps of an import or export; stored and returned
	 * as the same array references that were passed in.
	 */
	private User[] _users_to_import;
	private boolean[] _columns_to_export;
	private boolean _is_loaded_conditions;
	/**
	 * The last page id starts at 0 and the current section at -1 until their setters are called.
	 */
	private int _last_page = 0;
	private int _section = -1;
	/**
	 * Source and target user ids set through the setters; getRoleTypes reads userIDFrom to choose
	 * whose roles to list. Both start at 0.
	 */
	private int userIDFrom = 0;
	private int userIDTo = 0;
	
	public AdminProfileImpl(UserObject user) 
	{
		super(user);
		// Conditions start unloaded, so the first readConditions call fills the empty table.
		_is_loaded_conditions = false;
		_conditions = new Hashtable();
	}

	/**
	 * These lifecycle hooks do no work and always report success.
	 */
	protected boolean close()
	{
		return true;
	}
	
	protected boolean save()
	{
		return true;
	}
	
	protected boolean open()
	{
		return true;
	}
	
	public int getType()
	{
		return 4;
	}
	
	protected void disconnectUser(User user)
	{
		super.disconnectUser(user);
	}
	
	/**
	 * Login switching goes straight to the domain for the given user id; no cached object is
	 * touched.
	 */
	protected void enableLogin(boolean mode, int id_user)
	{
		getDomain().enableLogIn(mode, id_user);
	}
	
	/**
	 * Returns the shared course cache itself, not a copy. A null cache is created and filled; an
	 * existing one is reused unless new_read is true or it is empty, in which case it is cleared
	 * and refilled from the inherited readCourses().
	 */
	private Hashtable readCourses(boolean new_read)
	{
		if(_system_courses == null)
			_system_courses = new Hashtable();
		else
		{
			// An empty cache counts as unread, so when there are no courses every call queries
			// again.
			if(new_read || _system_courses.size() == 0)
				_system_courses.clear();
			else
				return _system_courses;
		}
	
		Course[] courses = super.readCourses();	
		
		// Keys are Integer objects; lookups such as getCourse(int) work because Integer equality
		// compares values.
		for(int i = 0; i < courses.length; i++)
			_system_courses.put(new Integer(courses[i].getID()), courses[i]);

		return _system_courses;
	}
	
	/**
	 * Goes through readTests(false) so the table exists and holds the stored tests before this one
	 * is added under its id, replacing any entry with the same id.
	 */
	protected void put(Test test)
	{
		readTests(false).put(new Integer(test.getID()), test);
	}

	/**
	 * Only caches the test; no database write happens here, and the result is always true.
	 */
	protected boolean add(Test test)
	{
		put(test);
		return true;
	}

	/**
	 * Same rules as readCourses: created when null, reused when filled, cleared and refilled when
	 * new_read is set or the table is empty.
	 */
	private Hashtable readTests(boolean new_read)
	{
		if (_system_tests == null)
			_system_tests = new Hashtable();
		else
		{
			if (new_read || _system_tests.size() == 0)
				_system_tests.clear();
			else
				return _system_tests;
		}

		fillTests(_system_tests);

		return _system_tests;
	}
	
	/**
	 * Wraps each stored test through createTest and stores it by id in the given table. A parse,
	 * I/O or application failure is only logged, so the table keeps the tests added before the
	 * failure.
	 */
	private void fillTests(Hashtable hash)
	{
		try
		{
			TestObject[] tests = getDomain().getTestFactory().getTests();
			
			for(int i = 0; i < tests.length; i++)
			{	
				Test test = createTest(tests[i]);
				hash.put(new Integer(test.getID()),test);
			}
		} 
		catch (SAXException ex) 
		{
			Edoceo.getApp().logError(1, "readTests(cpid-) - " + ex.toString(), this);
		} 
		catch (IOException ex) 
		{
			Edoceo.getApp().logError(1, "readTests(cpid-) - " + ex.toString(), this);
		} 
		catch (AppException ex)
		{
			Edoceo.getApp().logError(1, "readTests(cpid-) - " + ex.toString(), this);
		}
	}

	/**
	 * Once loaded, returns the cached table unless new_read forces a clear and reload. Until the
	 * first load succeeds, the database is read on every call.
	 */
	private Hashtable readConditions(boolean new_read)
	{
		if(_is_loaded_conditions == true)
		{
	  	if(!new_read)
	  		return _conditions;
				
	    _conditions.clear();		// delete all the cached items
		}

		try
		{
  		/*
  		 * read the conditions from the database
  		 */
  		ConditionObject[] datainfo = getDomain().getConditionFactory().getConditions();
  		Condition[] condinfo = new Condition[datainfo.length];
  		for(int i = 0; i < condinfo.length; i++)
  		{
  			// createCondition returns a new ConditionImpl here because the data object is
  			// non-null, and read() runs on each condition before it goes into the cache.
  			ConditionImpl condt = (ConditionImpl)createCondition(datainfo[i]);
  			condt.read();

  			put(condt);
  		}
  		
  		// Set only after the whole loop completes; if any step throws, the flag stays false and
  		// the next call loads again, with entries put so far left in the table.
  		_is_loaded_conditions = true;
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1, ExceptionUtil.formatError("readConditions()", ex), this);
		}
		catch(Throwable t)
		{
			Edoceo.getApp().logException("readConditions() failed", t, this);
		}
		
		return _conditions;
	}
	
	/**
	 * Unlike readCourses and readTests, an empty table is not treated as unread; only a null table
	 * or new_read triggers a fetch through the inherited readCourseGroups().
	 */
	public Hashtable readCourseGroups(boolean new_read)
	{
		if (_course_groups == null)
			_course_groups = new Hashtable();
		else
		{
			if (!new_read)
				return _course_groups;
			_course_groups.clear();
		}

		CourseGroup[] coursegroups = super.readCourseGroups();

		for (int i = 0; i < coursegroups.length; i++)
			put(coursegroups[i]);

		return _course_groups;
	}

	/**
	 * Same pattern as readCourseGroups, filling the user group cache from the inherited
	 * readUserGroups().
	 */
	private Hashtable readUserGroups(boolean new_read)
	{
		if (_user_groups == null)
			_user_groups = new Hashtable();
		else
		{
			if (!new_read)
				return _user_groups;
			_user_groups.clear();
		}

		UserGroup[] user_groups = super.readUserGroups();

		for (int i = 0; i < user_groups.length; i++)
			put(user_groups[i]);

		return _user_groups;
	}

	/**
	 * Needs _user_groups to exist already; add(UserGroup) calls readUserGroups before this for
	 * that reason.
	 */
	protected void put(UserGroup ugroup)
	{
		_user_groups.put(new Integer(ugroup.getID()),ugroup);
	}

	protected boolean add(UserGroup ugroup)
	{
		try
		{
			((UserGroupImpl)ugroup).insert();
			// the cache is read first when no page has read it yet
			readUserGroups(false);
			// The group was inserted before the read, so a first-time read may already contain it;
			// put then just replaces it under the same id.
			put(ugroup);
			return true;
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1, "UserGroup insert(" + ugroup.getName() + ") failed - " + ex.toString(), this);
			return false;
		}
	}

	/**
	 * The database delete runs first; if it throws, the cache still holds the group. The method
	 * returns true whenever it completes.
	 */
	protected boolean remove(UserGroup ugroup) throws AppException
	{
		((UserGroupImpl)ugroup).delete();	
		_user_groups.remove(new Integer(ugroup.getID()));

		return true;
	}

	/**
	 * Writes the group to the database only; the cache is not touched.
	 */
	protected boolean update(UserGroup ugroup)
	{
		try
		{
			((UserGroupImpl)ugroup).update();
			return true;
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1, "UserGroup update(" + ugroup.getName() + ") failed - " + ex.toString(), this);
			return false;
		}
	}

	/**
	 * Clears what refers to the user before deleting the user record: course group memberships,
	 * direct course assignments, roles, course results, test results and credits. An AppException
	 * at any step stops the sequence and propagates, leaving the earlier steps done.
	 */
	protected void remove(User user) throws AppException
	{
		// smazat ze vsech skupin
		CourseGroup[] groups = getCourseGroups(user);
		for(int i = 0; i < groups.length; i++)
			((CourseGroupImpl)groups[i]).remove(user);
		
		CourseAssign[] ass = getCourseAssigns(user);
		for(int i = 0; i < ass.length; i++)
		{
			// Assignments that come from a course group are kept; only those made directly to this
			// user are deleted.
			if(!ass[i].isGroup())
				((CourseAssignImpl)ass[i]).delete();
		}

		// Roles are deleted in the database only; _role_table is not updated here.
		Role[] roles = user.getRoles();
		for(int i = 0; i < roles.length; i++)
			((AdminRoleImpl)roles[i]).delete();
		
		UserObject uobject = ((UserImpl)user).getDataObject();
	  
		/*
		 * results fo this user has to be deleted as well
		 */
	  CourseResultObject[] thunder_results = getDomain().getCourseResultFactory().getCourseResults(uobject);
	  for(int i = 0; i < thunder_results.length; i++)
	  	thunder_results[i].delete();
	  
	  // deleteResult() removes this user's result records while the test definitions stay.
	  TestObject[] thunder_tests = getDomain().getTestFactory().getTestResults(uobject);
	  for(int i = 0; i < thunder_tests.length; i++)
	  	thunder_tests[i].deleteResult(); 
	  
	  CreditObject[] thunder_credit = getDomain().getCreditFactory().getCredits(uobject);
	  for(int i = 0; i < thunder_credit.length; i++)
	  	thunder_credit[i].delete();

	  ((UserImpl)user).delete();
		
	}
	
	/**
	 * Database insert only; user objects are not cached by this profile.
	 */
	protected void add(User user) throws AppException
	{
		((UserImpl)user).insert();
	}
	
	protected void save(User user) throws AppException
	{
		((UserImpl)user).save();
	}
	
	/**
	 * Non-cascading delete: if the course is the reference course of a period chain the rest of
	 * the chain is still deleted, otherwise the chain is relinked around this course.
	 */
	protected boolean remove(Course course) throws AppException
	{
	  return remove(course, false);
	}
  
  /**
	 * removes all the tests, conditions, etc. associated with this course 
	 * and finally removes this course
	 */
	protected boolean remove(Course course, boolean cascadePeriodDelete) throws AppException
	{
		// Deletion runs from dependents to the course: assignments, enrollment results with their
		// CMI data, conditions, test results, tests, the period chain, and last the course record
		// and its cache entry.
		CourseObject cobject = ((CourseImpl)course).getDataObject();
		//smazat informace o prirazeni
		CourseAssign[] ass = getCourseAssigns(course);
		for(int i = 0; i < ass.length; i++)
			((CourseAssignImpl)ass[i]).delete();

		//vysledky tohoto kurzu - enrollment lze odstranit
		CourseResultObject[] thunder_results = getDomain().getCourseResultFactory().getCourseResults(cobject);
	  for(int i = 0; i < thunder_results.length; i++)
	  {
	  	// Each result's CMI core record is looked up by enrollment id and removed before the
	  	// result; a null means there is none to delete.
	  	CMICoreObject cmi = getDomain().getCMIFactory().getCMICoreObject(thunder_results[i].getEnrollmentID());

	  	if( cmi != null)
				cmi.delete();
				  		
	  	thunder_results[i].delete();
	  }

	  // remove(Condition) logs and returns false on failure instead of throwing, so a condition
	  // that cannot be deleted does not stop the course delete.
	  Condition[] conds = getConditions(course);
  	for(int i = 0; i < conds.length; i++)
  		remove(conds[i]);

  	/*
  	 * delete all the results of the tests created in this course
  	 */
  	TestObject[] thunder_results_test = getDomain().getTestFactory().getTestResults(cobject);
  	// Test results go before the tests they belong to.
  	for(int i = 0; i < thunder_results_test.length; i++)
  		thunder_results_test[i].deleteResult();
  	
  	/*
  	 * delete all the tests created in this course
  	 */
  	TestObject[] tests = getDomain().getTestFactory().getTests(cobject);
  	for(int i = 0; i < tests.length; i++)
  		tests[i].delete();

		CourseImpl courseImpl = (CourseImpl)course;
  	// Courses form a chain through getPeriodRef() and getPeriodNext(), where a next id of 0 or
  	// less ends it. Deleting the reference course deletes each following course recursively with
  	// cascade set; a cascading call keeps following next links; a plain delete of a later course
  	// only unlinks it.
  	if (courseImpl.isPeriodReferenceCourse())
  	{
  		//this course is referenced by a NEXT - smazat perpetualni retezec
  		if (courseImpl.getPeriodNext() > 0)
  			this.remove(this.getCourse(courseImpl.getPeriodNext()), true);
  	}
  	else
  	{
  	  //look for a NEXT from the perspective of this NEXT course
  	  if (cascadePeriodDelete)
  	  {
  	  	//smazat perpetualni retezec - pokracovat dale  			
  	  	if (courseImpl.getPeriodNext() > 0)
  	  		this.remove(this.getCourse(courseImpl.getPeriodNext()), true);
  	  }
  	  else
  	  {
  	    //seek previous NEXT course
  			CourseImpl ref = (CourseImpl)getCourse(courseImpl.getPeriodRef()); //nastavit penulimatni
  			// Starting at the reference course, follows next links until it finds the course
  			// pointing at this one or reaches an id of 0 or less. Example: chain 10 -> 11 -> 12,
  			// deleting 11: ref starts at 10, whose next is 11, so the loop stops and 10's next
  			// becomes 12.
  			while (ref.getID() > 0 && ref.getPeriodNext() != courseImpl.getID())
  			 ref = (CourseImpl)getCourse(ref.getPeriodNext());
  			// Repeats the loop's exit test, so nothing is relinked when the walk ended without
  			// finding a predecessor.
  			if (ref.getPeriodNext() == courseImpl.getID())
  			{
  	  		ref.setPeriodNext(courseImpl.getPeriodNext());
  				ref.update();
  			}
  	  }
  	}
  	
  	//finally, delete current course
    courseImpl.delete();

    // Returns false when the course was not in the cache, even though its database record and
    // dependents were deleted.
    if(_system_courses.remove(new Integer(course.getID())) != null)
			return true;
		
		return false;
	}
	
	/**
	 * Caches the course under its id; no database write happens here.
	 */
	protected void add(Course course)
	{
		_system_courses.put(new Integer(course.getID()), course);
	}
	
	/**
	 * Database delete first; the cache entry is removed only if it succeeds.
	 */
	protected void remove(CourseGroup group) throws AppException
	{
		((CourseGroupImpl)group).delete();
		
		_course_groups.remove(new Integer(group.getID()));
	}
	
	protected boolean add(CourseGroup group) 
	{
		try
		{
			((CourseGroupImpl)group).insert();
			// the cache is read first when no page has read it yet (the university import)
			readCourseGroups(false);
			// As with user groups, a first-time read may already include the inserted group, and
			// put replaces it under the same id.
			put(group);
			return true;
		} 
		catch (AppException ex)
		{
			Edoceo.getApp().logError(1, "creation of a new coursegroup failed" + ex.toString(), this); 
			return false;
		}
	}
	
	/**
	 * Needs _course_groups to exist, which add(CourseGroup) ensures by reading first.
	 */
	private void put(CourseGroup group)
	{
		_course_groups.put(new Integer(group.getID()), group);
	}
	
	/**
	 * The condition leaves the cache only after its database delete succeeds; failures are logged
	 * and reported as false.
	 */
	protected boolean remove(Condition condition) 
	{
		try
		{
			((ConditionImpl)condition).delete();
			_conditions.remove(new Integer(condition.getID()));
			return true;
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1, ExceptionUtil.formatError("removeCondition(" + condition.getID() + ") failed", ex), this);
			return false;
		}
	}
	
	/**
	 * Only caches the condition; no database insert happens here, and the result is always true.
	 */
	protected boolean add(Condition condition)
	{
		put(condition);
		return true;
	}
	
	private void put(Condition condition)
	{
		_conditions.put(new Integer(condition.getID()), condition);
	}
	
	/**
	 * The message delete, insert and update methods here cache nothing; each casts to its Impl
	 * class, calls the database method, and turns an AppException into a logged error and a false
	 * result.
	 */
	protected boolean remove(InfoMessage msg)
	{
		try
		{
			((InfoMessageImpl)msg).delete();
			return true;
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1,"RemoveInfoMessage failed " + ex.toString(), this);
			return false;
		}
	}	
	
	protected boolean remove(InfoHtmlMessage msg)
	{
		try
		{
			((InfoHtmlMessageImpl)msg).delete();
			return true;
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1,"RemoveInfoMessage failed " + ex.toString(), this);
			return false;
		}
	}	
	
	protected boolean add(InfoMessage msg)
	{
		try
		{
			((InfoMessageImpl)msg).insert();
			return true;
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1,"AddInfoMessage failed " + ex.toString(), this);
			return false;
		}
	}
	
	protected boolean add(InfoHtmlMessage msg)
	{
		try
		{
			((InfoHtmlMessageImpl)msg).insert();
			return true;
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1,"AddInfoMessage failed " + ex.toString(), this);
			return false;
		}
	}
	
	protected boolean save(InfoMessage msg)
	{
		try
		{
			((InfoMessageImpl)msg).update();
			return true;		
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1,"SaveInfoMessage failed " + ex.toString(), this);
			return false;
		}
	}
	
	protected boolean save(InfoHtmlMessage msg)
  {
    try
    {
      ((InfoHtmlMessageImpl)msg).update();
      return true;    
    }
    catch(AppException ex)
    {
      Edoceo.getApp().logError(1,"SaveInfoMessage failed " + ex.toString(), this);
      return false;
    }
  }
	
	/**
	 * The admin controller's command table is tried first; an empty string there means it has no
	 * such command, and the inherited profile resolves it.
	 */
	public String getCommand(int command)
	{
		String cmd = AdminController.getCommand(command);
		if(cmd.length() > 0)
			return cmd;
		else
			return super.getCommand(command);
	}

	public User[] getLogedUsers()
	{
		return getDomain().getLoggedUsers();
	}
	
	/**
	 * Wraps each user record in a fresh UserImpl on every call, without caching. If the factory
	 * fails, the error is logged and an empty array is returned, never null.
	 */
	public User[] getUsers()
	{
		User[] users = null;

		try
		{	
			UserObject[] user_obj = getDomain().getUserFactory().getUsers();	
			
			users = new User[user_obj.length];
			
			for(int i = 0; i < users.length; i++)
				users[i] = new UserImpl(this, user_obj[i]);	
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1, "getUsers() failed" + ex.toString(), this); 
			users = new User[0];
		}
		return users;
	}
	
	/**
	 * Returns 0 when the count fails, the same value as for an empty system.
	 */
	public int getUsersCount()
	{
		int usersCount = 0;

		try
		{	
		  usersCount = getDomain().getUserFactory().getUsersCount();	
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1, "getUsers() failed" + ex.toString(), this); 
		}
		return usersCount;
	}
	
	/**
	 * metoda vrati uzivatele urciteho typu
	 */
	public User[] getUsers(int filter)
	{
		Vector tempList = new Vector();
		User[] userlist = getUsers();
		switch(filter)
		{
			case 2 :
				for(int i = 0; i < userlist.length; i++)
					if(userlist[i].isTutor()) tempList.addElement((userlist[i]));
				break;
			case 4 :
				for(int i = 0; i < userlist.length; i++)
					if(userlist[i].isAdmin()) tempList.addElement((userlist[i]));
				break;
			case 8 :
				for(int i = 0; i < userlist.length; i++)
					if(userlist[i].isManager()) tempList.addElement((userlist[i]));
				break;
			case 16 : 
				for(int i = 0; i < userlist.length; i++)
					if(userlist[i].isPedagog()) tempList.addElement((userlist[i]));
				break;
			default :
				return userlist;
		}
		return (User[])ArrayUtil.toArray(tempList, new User[tempList.size()]);
	}
	
	/**
	 * A null data object yields the blank user from ProfileImpl's no-argument factory instead of
	 * null; the create methods for user groups, course groups, conditions and roles below follow
	 * the same pattern.
	 */
	protected User createUser(UserObject userdata)
	{
		if(userdata != null)
			return new UserImpl(this, userdata);
		else
			return ((ProfileImpl)this).createUser();
	}
  
  public UserObject createUserObject()
  {
//  	create a user using factory  	
  	return getDomain().getUserFactory().createUser();
  }
	
	protected UserGroup createUserGroup(UserGroupObject data)
	{
		if(data != null)
			return new UserGroupImpl(this, data);
		else
			return ((ProfileImpl)this).createUserGroup();
	}
	
	protected CourseGroup createCourseGroup(CourseGroupObject data)
	{
		if(data != null)
			return new CourseGroupImpl(data, this);
		else
			return ((ProfileImpl)this).createCourseGroup();
	}
	
	protected Course createCourse(CourseObject c, CourseAssignObject ca, CourseResultObject cr, CMICoreObject cao)
	{
		return new CourseImpl(c, ca, cr, cao, this);
	}

	protected FAQ createFaq(FaqMsgObject info)
	{
		return new FAQImpl(info);
	}
	
	protected Condition createCondition(ConditionObject info)
	{
		if(info != null)
			return new ConditionImpl(info);
		else
			return ((ProfileImpl)this).createCondition();
		
	}
	
	protected Role createRole(RoleObject info)
	{
		if(info != null)
			return new AdminRoleImpl(info, this);
		else
			return ((ProfileImpl)this).createRole();
	}
  
  public RoleObject createRoleObject()
  {
//  	create a role using factory
    return getDomain().getRoleFactory().createRole();
  }
	
	/**
	 * Never returns null: an unknown id or a failed lookup gives the blank user from createUser(),
	 * so a missing user shows up as a blank user.
	 */
	public User getUser(int id)
	{
		try
		{	
			UserObject userdata = getDomain().getUserFactory().getUser(id);
			
			if(userdata != null)
				return new UserImpl(this, userdata);
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1, "getUser() failed" + ex.toString(), this); 
		}
		
		return ((ProfileImpl)this).createUser();
	}
	
	/**
	 * Unlike getUser(int), returns the raw data object and lets AppException propagate.
	 */
	public UserObject getUser(String name) throws AppException
	{
		UserObject userdata = getDomain().getUserFactory().getUser(name);

		return userdata;
	}
	
	public void setUsersToImport(User[] users)
	{
	  _users_to_import = users;		
	}
	
	public void setColumnsToExport(boolean[] cols)
	{
	  _columns_to_export = cols;	
	}
	
	public User[] getUsersToImport()
	{
		return _users_to_import;
	}
	
	public boolean[] getColumnsToExport()
	{
		return _columns_to_export;
	}

	/**
	 * Loads the user group cache on first use and returns its values as an array.
	 */
	public UserGroup[] getUserGroups()
	{
		Hashtable table = readUserGroups(false);
		return (UserGroup[])ArrayUtil.toArray(table, new UserGroup[table.size()]);
	}

	/**
	 * Forces the user group cache to be rebuilt from the database, dropping entries that were only
	 * added in memory.
	 */
	public void refreshUserGroups()
	{
		readUserGroups(true);
	}

	/**
	 * An unknown id yields a blank group from ProfileImpl rather than null.
	 */
	public UserGroup getUserGroup(int id)
	{
		Hashtable table = readUserGroups(false);
		
		UserGroup ugroup = (UserGroup)table.get(new Integer(id));
		if(ugroup != null)
			return ugroup;
		else
			return ((ProfileImpl)this).createUserGroup();
	}

	public Course[] getCourses()
	{
		Hashtable table = readCourses(false);
		return (Course[])ArrayUtil.toArray(table, new Course[table.size()]);
	}
	
	protected Course[] readCourses(User user)
	{
		return super.readCourses(user);	
	}

	/**
	 * Looks up the course cache, loading it on first use; an unknown id yields a blank course from
	 * createCourse().
	 */
	public Course getCourse(int id)
	{
		Hashtable table = readCourses(false);
		Course course = (Course)table.get(new Integer(id));

		if(course != null)
			return course;
		else
			return ((ProfileImpl)this).createCourse();
	}

  /**
   * Queries the factory by course code directly, bypassing the course cache; the result is null
   * when the lookup fails.
   */
  public CourseObject getCourseObject(String code)
  {
  	CourseObject course = null;
  	try
  	{
  		course = getDomain().getCourseFactory().getCourse(code);
  	}
  	catch (AppException ex)
  	{
			Edoceo.getApp().logError(1, ExceptionUtil.formatError("AdminProfileImpl.getCourse(code) failed", ex), this); 
			
  	}
  	
  	return course;
  }
	
	/**
	 * Per-user and per-group course lists come from the inherited readers and are not cached here.
	 */
	public Course[] getCourses(User user)
	{
		return  readCourses(user);
	}
	
	public Course[] getCourses(CourseGroup courseGroup)
	{
		return readCourses(courseGroup);
	}
	
	public CourseGroup[] getCourseGroups()
	{
		Hashtable table = readCourseGroups(false);
		return (CourseGroup[])ArrayUtil.toArray(table, new CourseGroup[table.size()]);
	}

	public void refreshCourseGroups()
	{
		readCourseGroups(true);
	}

	public CourseGroup[] getCourseGroups(User user)
	{
		return readCourseGroups(user);	
	}

  /**
   * 
   * @param courses - courses assigned to user
   * @return courses with enrollment ID != 0 from courses 
   */
	public Course[] getCourseEnrollment(Course[] courses)
	{
		// Keeps, in input order, the courses whose enrollment id is above 0. Example: enrollment
		// ids 5, 0 and 7 keep the first and third course.
		Vector coursesEnrollment = new Vector();
		
		for (int i = 0; i < courses.length; i++)
			if (courses[i].getEnrollmentID() > 0)
				coursesEnrollment.addElement(courses[i]);
				
		return (Course[])ArrayUtil.toArray(coursesEnrollment, new Course[coursesEnrollment.size()]);				
	}

	public User[] getUsers(UserGroup ugroup)
	{
		return super.readUsers(ugroup);
	}

	public User[] getUsers(Course course)
	{
		return super.readUsers(course);
	}

	public User[] getUsers(CourseGroup group)
	{
		return super.readUsers(group);
	}

	public CourseGroup getCourseGroup(int id)
	{
		// Same lookup pattern as getUserGroup, on the course group cache.
		Hashtable table = readCourseGroups(false);
		CourseGroup cgroup = (CourseGroup)table.get(new Integer(id));
					
		if(cgroup != null)
			return cgroup;
		else
			return ((ProfileImpl)this).createCourseGroup();
	}
	
	/**
	 * Returns the course group data object by name straight from the factory; AppException
	 * propagates.
	 */
	public CourseGroupObject getCourseGroup(String name) throws AppException
	{
		return getDomain().getCourseGroupFactory().getCourseGroup(name);
	}
	
	/**
	 * Any failure, including throwables other than AppException, is logged and replaced by a blank
	 * assignment from the inherited factory.
	 */
	public CourseAssign getCourseAssign(int id)
	{
		try
		{
			CourseAssignObject data = getDomain().getCourseAssignFactory().getAssign(id);

			return createCourseAssign(data);
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1, (ExceptionUtil.formatError("getCourseAssign()", ex)), this);
		}
		catch(Throwable t)
		{
			Edoceo.getApp().logException("getCourseAssign() failed", t, this);
		}

		return ((AdvancedProfileImpl)this).createCourseAssign();
	}

	/**
	 * Wraps every assignment of the course; on failure it logs and returns an empty array, so
	 * remove(Course) then deletes no assignments.
	 */
	public CourseAssign[] getCourseAssigns(Course course)
	{
		try
		{
			CourseObject  cobject = ((CourseImpl)course).getDataObject();
			
			CourseAssignObject[] assign_obj = getDomain().getCourseAssignFactory().getAssigns(cobject);

			CourseAssign[] assign = new CourseAssign[assign_obj.length];

			for (int i = 0; i < assign.length; i++)
				assign[i] = createCourseAssign(assign_obj[i]);

			return assign;
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1, (ExceptionUtil.formatError("getCourseAssign()", ex)), this);
		}
		catch(Throwable t)
		{
			Edoceo.getApp().logException("getCourseAssign() failed", t, this);
		}

		return new CourseAssign[0];
	}
  
  public CourseAssignObject getCourseAssign(int course, int group_id) throws AppException
  {
    return getDomain().getCourseAssignFactory().getAssignCourseToGroup(course, group_id);  
  }
	  
	public CourseAssign[] getCourseAssigns(CourseGroup group)
	{
		try
		{
			CourseGroupObject gobject = ((CourseGroupImpl)group).getDataObject();

			CourseAssignObject[] assign_obj = getDomain().getCourseAssignFactory().getAssigns(gobject);

			CourseAssign[] assign = new CourseAssign[assign_obj.length];

			for(int i = 0; i < assign.length; i++)
				assign[i] = createCourseAssign(assign_obj[i]);
			
			return assign;
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1, (ExceptionUtil.formatError("getCourseAssign()", ex)), this);
		}
		catch(Throwable t)
		{
			Edoceo.getApp().logException("getCourseAssign() failed", t, this);
		}

		return new CourseAssign[0];
	}

	/**
	 * Passes the user's own data object together with the data objects of the user's course
	 * groups, so the factory can return both direct and group assignments; remove(User) uses
	 * isGroup() to tell them apart.
	 */
	public CourseAssign[] getCourseAssigns(User user)
	{
		try
		{
			UserObject uobject = ((UserImpl)user).getDataObject();
			CourseGroup[] groups = user.getCourseGroups();
			
			CourseGroupObject[] cgroups = new CourseGroupObject[groups.length];
			
			for(int i = 0; i < cgroups.length; i++)
				cgroups[i] = ((CourseGroupImpl)groups[i]).getDataObject();
			
			CourseAssignObject[] assign_obj = getDomain().getCourseAssignFactory().getAssigns(uobject, cgroups);

			CourseAssign[] assign = new CourseAssign[assign_obj.length];
	
			for(int i = 0; i < assign.length; i++)
				assign[i] = createCourseAssign(assign_obj[i]);
	
			return assign;
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1, (ExceptionUtil.formatError("getCourseAssign()", ex)), this);
		}
		catch(Throwable t)
		{
			Edoceo.getApp().logException("getCourseAssign() failed", t, this);
		}

		return new CourseAssign[0];
	}
	
	public CourseAssign[] getIndividualCourseAssigns(Course course, User user)
	{
		try
		{	
			UserObject uobject = ((UserImpl)user).getDataObject();
			CourseObject cobject = ((CourseImpl)course).getDataObject();
			
			// Passing null in place of the course group array is what separates this query from
			// the one in getCourseAssigns(User).
			CourseAssignObject[] assign_obj = getDomain().getCourseAssignFactory().getAssigns(cobject, uobject, null);
	
			CourseAssign[] assign = new CourseAssign[assign_obj.length];
	
			for(int i = 0; i < assign.length; i++)
				assign[i] = createCourseAssign(assign_obj[i]);
	
			return assign;
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1, (ExceptionUtil.formatError("getIndivudualCourseAssign()", ex)), this);
		}
		catch(Throwable t)
		{
			Edoceo.getApp().logException("getIndividualCourseAssign() failed", t, this);
		}

		return new CourseAssign[0];
	}
	
	/**
	 * Loads conditions on first use and returns them sorted with ArrayUtil.sort.
	 */
	public Condition[] getConditions()
	{
		Hashtable table = readConditions(false);
		Condition[] cond = (Condition[]) ArrayUtil.toArray(table, new Condition[table.size()]);
		ArrayUtil.sort(cond);
		return cond;
	}
	
	/**
	 * Courses with an id of 0 or less get no conditions, and the cache is not consulted.
	 */
	public Condition[] getConditions(Course course)
	{
		int cid = course.getID();
		if(cid > 0)
		{
			Hashtable table = readConditions(false);
			Condition[] cond = (Condition[]) ArrayUtil.toArray(table, new Condition[table.size()]);
			// Matching conditions are moved to the front of the same array while n counts them;
			// the first n are then copied out. Example: five cached conditions, two with this
			// course id, give n = 2 and a two-element result.
			int n = 0;
			for(int i = 0; i < cond.length; i++)
			{
				if(cond[i].getCourseID() == cid)
				{
					cond[n] = cond[i];
					n++;
				}		
			}
   			Condition[] conditions = new Condition[n];
   			System.arraycopy(cond, 0, conditions, 0, n);
			ArrayUtil.sort(conditions);
			return conditions;
		}
		else 
			return new Condition[0];
	}
	
	public Condition getCondition(int id)
	{
		Hashtable table = readConditions(false);
		Condition condition = (Condition)table.get(new Integer(id));

		if(condition != null)
			return condition;
		else
			return ((ProfileImpl)this).createCondition();
	}

  public CourseAssign getCurrentAssign()
  {
    if(_cur_course_assign != null)
      return _cur_course_assign;
    else
      return ((AdvancedProfileImpl)this).createCourseAssign();
  }
	  
  protected void setCurrentAssign(CourseAssign cassign)
  {
    _cur_course_assign = cassign;
  }

	protected void setCurrentUserGroup(UserGroup ugroup)
  {
    super.setCurrentUserGroup( ugroup);
  }
  
  protected void setCurrentCourseGroup(CourseGroup cgroup) 
  {
    super.setCurrentCourseGroup(cgroup);	
  }
  
  public CourseResultObject getCurrentCourseResult()
  {
    return super.getCurrentCourseResult();	
  }
  
  protected void setCurrentCourseResult(CourseResultObject cour)
  {
    super.setCurrentCourseResult(cour);
  }
  
	/**
	 * Builds a new table on every call, bypassing _system_tests, so the list reflects the database
	 * even when the cache is out of date.
	 */
	public Test[]     getTestsEdit()
	{
		Hashtable hurdy = new Hashtable(); 

		fillTests(hurdy);
		
		return (Test[])ArrayUtil.toArray(hurdy, new Test[hurdy.size()]);
	}
	
	/**
	 * Reads the full test list again on every call and scans it for the id; null is returned when
	 * no test matches.
	 */
	public Test       getTestEdit( int tid )
	{
		Test test=null;
    Test[] allTests = getTestsEdit();
    try
    {
      for (int i = 0; i < allTests.length; i++)
      	{
      	if (allTests[i].getID() == tid)
      		test = allTests[i];
      	}
      return test;
    }
      catch (Exception ex)
      {
        Edoceo.getApp().logError(1, "getTest(tid-) - " + ex.toString(), this);
        return test;
      }
	}
	
	/**
	 * Always rereads the cache with new_read true, so the list reflects the database on each call,
	 * while getTest(int) reuses the cached table.
	 */
	public Test[] getTests()
	{
		Hashtable table = readTests(true);
		
		return (Test[])ArrayUtil.toArray(table, new Test[table.size()]);
	}
	
	/**
	 * Returns null for an unknown id, unlike getCourse and getCondition, which return blank
	 * objects.
	 */
	public Test getTest( int tid )
	{
		Hashtable table = readTests(false);
		
		return (Test)table.get(new Integer(tid));
	}
	
	/**
	 * For each course of the user, fetches the user's test results in that course and wraps them.
	 * Any failure discards everything collected and returns an empty array.
	 */
	public Test[] getTests( User user )
	{
		Vector available = new Vector();

		UserObject uobject = getDataObject(user);

		Course[] courses = getCourses(user);
		
		try
		{			
			for(int index = 0; index < courses.length; index++)
			{
			  CourseObject cobject = getDataObject(courses[index]);
			  TestObject[] tobjects = getDomain().getTestFactory().getTestResults(uobject, cobject);

			  for(int i = 0; i < tobjects.length; i++)
			  	available.addElement(createTest(tobjects[i]));


			}
			return (Test[])ArrayUtil.toArray(available, new Test[available.size()]);
		} 
		catch (SAXException ex)
		{
			Edoceo.getApp().logError(1, "AdminProfile/getTest() failed " + ex.toString(), this);
		} 
		catch (IOException ex) 
		{
			Edoceo.getApp().logError(1, "AdminProfile/getTest() failed " + ex.toString(), this);
		} 
		catch (AppException ex) 
		{
			Edoceo.getApp().logError(1, "AdminProfile/getTest() failed " + ex.toString(), this);
		}
		
		return new Test[0];
	}
	
	/**
	 * On failure returns whatever was wrapped before the exception, unlike getTests(User), which
	 * returns an empty array.
	 */
	public Test[]     getTests(Course course)
	{
		Vector available = new Vector();

		CourseObject cobject = ((CourseImpl)course).getDataObject();
		
		try
		{			
		  TestObject[] tobjects = getDomain().getTestFactory().getTests(cobject);

		  for(int i = 0; i < tobjects.length; i++)
		  	available.addElement(createTest(tobjects[i]));

			return (Test[])ArrayUtil.toArray(available, new Test[available.size()]);
		} 
		catch (SAXException ex)
		{
			Edoceo.getApp().logError(1, "AdminProfile/getTest() failed " + ex.toString(), this);
		} 
		catch (IOException ex) 
		{
			Edoceo.getApp().logError(1, "AdminProfile/getTest() failed " + ex.toString(), this);
		} 
		catch (AppException ex) 
		{
			Edoceo.getApp().logError(1, "AdminProfile/getTest() failed " + ex.toString(), this);
		}
		
		return (Test[])ArrayUtil.toArray(available, new Test[available.size()]);
	}
	
	/**
	 * Returns null, after logging, when the course found through the user has an id of 0 or less
	 * or the package cannot be opened.
	 */
	public CoursePackage getPackage(User user, int cpid)
	{
		Course item = user.getCourse(cpid);
		if (item.getID()<=0)
		{
			Edoceo.getApp().logError(1, "getPackage() - can't find course CPID=" + cpid, this);
			return null;
		}
		
		PackageImpl cp = new PackageImpl((CourseImpl)item);
		if (!cp.open( this ))
		{
			Edoceo.getApp().logError(1, "getPackage() - can't open course CPID=" + cpid, this);
			return null;
		}
		
		return cp;
	}
	
	/**
	 * The profile itself is passed as the user, so the course comes from this class's cached
	 * getCourse(int).
	 */
	public CoursePackage getPackage(int cpid)
	{
		return getPackage(this, cpid);
	}
	
	/**
	 * Package-level entry that forces the condition cache to reload.
	 */
	void readConditions()
  {
    readConditions(true);
  }

  /**
   * FAQ writes follow the message pattern: a database call, with a logged error and false on
   * AppException; FAQs are not cached.
   */
  public boolean add(FAQ faq)
  {
    try
    {
      ((FAQImpl)faq).insert();
      return true;
    }
    catch (AppException ex)
    {
      Edoceo.getApp().logError(1, "AdminProfile/addFAQ() failed " + ex.toString(), this);
      return false;
    }
  }

  public boolean remove(FAQ faq)
  {
    try
    {
      ((FAQImpl)faq).delete();
      return true;
    }
    catch (AppException ex)
    {
      Edoceo.getApp().logError(1, "AdminProfile/removeFAQ() failed " + ex.toString(), this);
      return false;
    }
  }
  
  public boolean save(FAQ faq)
  {
    try
    {
      ((FAQImpl)faq).update();
      return true;
    }
    catch (AppException ex)
    {
      Edoceo.getApp().logError(1, "AdminProfile/saveFAQ() failed " + ex.toString(), this);
      return false;
    }
  }
  
  /**
   * A course qualifies when its valid-to date is missing or not before now and no entry in
   * selcourses has its id. Example: with selcourses holding course 3, course 3 is skipped even if
   * still valid, and a course valid only until yesterday is skipped as well.
   */
  public Course[] getAvailableCourses(CourseAssign[] selcourses)
  {
  	Vector available = new Vector();
  	Course[] courses = getCourses();
		Date today = new Date();
  	
  	for(int i = 0; i < courses.length; i++)
		{
	  	boolean add = false;
		
			Date valid_to = ((CourseImpl)courses[i]).getValidToDate();
			if(valid_to == null || !valid_to.before(today))
				add = true;
			
			if(add)
			{
				for(int j = 0; j < selcourses.length; j++)
				{
					if(selcourses[j].getCourseID() == courses[i].getID())
					{
						add = false;
						break;
					}
				}
			}
			
			if(add)
				available.addElement(courses[i]);
		}
  	
  	return (Course[])ArrayUtil.toArray(available, new Course[available.size()]);
  }
	
	/**
	 * Returns the cached role table unless reread is set. A reread drops the cache first; the new
	 * table is stored only after every role is wrapped, so on failure the cache stays null and the
	 * partial table goes to this caller only.
	 */
	private Hashtable getAllRoles(boolean reread)
	{
		if(_role_table != null)
		{
			if(!reread)
				return _role_table;
			else
				_role_table = null;
		}

		Hashtable temp = new Hashtable();
			
		try
		{	
			RoleObject[] roles = getDomain().getRoleFactory().getRoles();
	
			for(int i = 0; i < roles.length; i++)
			{
				Role role = createRole(roles[i]);
				temp.put(new Integer(role.getRoleID()), role);
			}

			_role_table = temp;
			
			return temp;
		} 
		catch(AppException e)
		{
			Edoceo.getApp().logError(1, "getAllRoles() failed " + e.toString(), this);
		}
		catch(Throwable e)
		{
			Edoceo.getApp().logException("readAllRoles() failed", e, this);
		}

		return temp;
	}

	/**
	 * Role queries by filter go straight to the factory and are not cached; each record becomes a
	 * new AdminRoleImpl, and a failure of the factory call leaves the empty array as the result.
	 */
	private Role[] filterRole(int role_type, int object_type, int object_id)
	{
		Role[] result = new RoleImpl[0];
			
		try
		{	
			RoleObject[] roles = getDomain().getRoleFactory().getRoles(role_type, object_type, object_id);
	
			result = new AdminRoleImpl[roles.length];
			
			for(int i = 0; i < roles.length; i++)
			{
				result[i] = new AdminRoleImpl(roles[i], this);
			}

			return result;
		}
		catch(Throwable t)
		{
			Edoceo.getApp().logException("filterRole() failed", t, this);
		}
		
		return result;
	}

	/**
	 * Same as the three-argument form, filtered by user id and role type instead.
	 */
	private Role[] filterRole(int user_id, int role_type)
	{
		Role[] result = new RoleImpl[0];
			
		try
		{	
			RoleObject[] roles = getDomain().getRoleFactory().getRoles(user_id, role_type);
	
			result = new RoleImpl[roles.length];
			
			for(int i = 0; i < roles.length; i++)
			{
				result[i] = new AdminRoleImpl(roles[i], this);
			}

			return result;
		}
		catch(Throwable t)
		{
			Edoceo.getApp().logException("filterRole() failed", t, this);
		}
		
		return result;
	}
	
	private Role[] filterRole(int user_id)
	{
		Role[] result = new RoleImpl[0];
			
		try
		{	
			RoleObject[] roles = getDomain().getRoleFactory().getRoles(user_id);
	
			result = new RoleImpl[roles.length];
			
			for(int i = 0; i < roles.length; i++)
			{
				result[i] = new AdminRoleImpl(roles[i], this);
			}

			return result;
		}
		catch(Throwable t)
		{
			Edoceo.getApp().logException("filterRole() failed", t, this);
		}
		
		return result;
	}
	
	public Role[]   getRoles()
	{
		Hashtable roles = getAllRoles(false);
		return (Role[])ArrayUtil.toArray(roles, new Role[roles.size()]);
	}

	public void refreshRoles()
	{
		getAllRoles(true);
	}

	
	public Role[]   getRoles( User user, int role_type )
	{
		return filterRole(user.getID(), role_type);
	}
	
	public Role[] getRoles(int user_id, int role_type)
	{
		return filterRole(user_id, role_type);	
	}

	public Role[] getRoles(int user_id)
	{
		return filterRole(user_id);	
	}

	/**
	 * Course group, user group and course roles are filtered by the matching object type constant
	 * from Role and the object's id.
	 */
	public Role[]   getRoles( CourseGroup cgroup, int role_type )
	{
		return filterRole(role_type, Role.OBJECT_TYPE_COURSEGROUP, cgroup.getID());
	}
	
	public Role[]   getRoles( UserGroup ugroup, int role_type )
	{
		return filterRole(role_type, Role.OBJECT_TYPE_USERGROUP, ugroup.getID());
	}
	
	public Role[] getRoles(Course course, int role_type)
	{
		return filterRole(role_type, Role.OBJECT_TYPE_COURSE, course.getID());
	}
	
	/**
	 * Cached lookup by role id; an unknown id gives a blank role from ProfileImpl.
	 */
	public Role     getRole( int roleID )
	{
		Hashtable table = getAllRoles(false);
		Role role = (Role)table.get(new Integer(roleID));
		if(role != null)
			return role;
		else
			return ((ProfileImpl)this).createRole();
	}
	
	public boolean  roleExist( RoleObject roleInfo )throws AppException
	{
		return getDomain().getRoleFactory().roleExist(roleInfo);
	}
	  
	/**
	 * Default roles are queried with Role.OBJECT_TYPE_DEFAULT and object id 0; the first one the
	 * factory returns is used, and null means there is none.
	 */
	public Role     getDefaultRole( int role_type )
	{
		Role[] all = filterRole(role_type, Role.OBJECT_TYPE_DEFAULT, 0);
		
		if(all.length > 0)
			return all[0];
		else
			return null;
	}

  /**
   * Scans the whole role cache rather than querying the factory, so it reflects roles added or
   * removed through add(Role) and remove(Role).
   */
  protected Role[]   getUserRoles(User user)
  {
		Role[] all = getRoles();
		Vector temp = new Vector();
		
		for(int i = 0; i < all.length; i++)
		{
			if(user.getID() == all[i].getUserID())
				temp.addElement(all[i]);
		}
			
		return (Role[])ArrayUtil.toArray(temp, new Role[temp.size()]);
  }
	
	/**
	 * Loads the role cache first so the entry lands in a populated table; if loading failed,
	 * _role_table is still null and nothing is cached.
	 */
	protected void add(Role role)
	{
		getAllRoles(false);
		if(_role_table != null)
			_role_table.put(new Integer(role.getRoleID()), role);
	}

	protected void remove(Role role)
	{
		getAllRoles(false);
		if(_role_table != null)			
			_role_table.remove(new Integer(role.getRoleID()));
	}
	
	protected void setCurrentRole(Role rl)
  {
    _cur_role = rl;
  }
  
  public Role getCurrentRole()
  {
    if(_cur_role != null)
      return _cur_role;
    else
      return ((ProfileImpl)this).createRole();
  }
  
  protected void setCurrentCondition(Condition cnd)
  {
    _cur_cond = cnd;
  }
  
  public Condition getCurrentCondition()
  {
    if(_cur_cond != null)
      return _cur_cond;
    else
      return ((ProfileImpl)this).createCondition();
  }
  
  protected void setLastPage(int page_id)
  {
    _last_page = page_id;
  }

  protected int getLastPage()
  {
    return _last_page;
  }
  
  protected void setCurrentSection(int section)
  {
    _section = section;
  }
  
  public int getCurrentSection()
  {
    return _section;
  }
	
	/**
	 * Credits are recorded against the user's data object by the inherited addCredit.
	 */
	protected void addCredit(UserImpl user, int credit, String note)
	{
		addCredit(user.getDataObject(), credit, note);
	}

	/**
	 * Removes this user's results for every test of the course; the tests themselves remain.
	 */
	public void deleteAllTestResults(Course course, User user) throws AppException
	{
		CourseObject kurz = ((CourseImpl)course).getDataObject();
		TestObject[] tests = getDomain().getTestFactory().getTestResults(((UserImpl)user).getDataObject(), kurz);
		for(int i = 0; i < tests.length; i++)
			tests[i].deleteResult();
	}
	
	public TestObject[] getTestResults(int tid) throws AppException
	{
		return getDomain().getTestFactory().getTestResults(tid);
	}
	
	/**
	 * Errors give an empty array without logging; getEnrollment returns null in the same
	 * situation.
	 */
	public CourseResultObject[] getAllEnrollments()
	{	
		try
		{
			return getDomain().getCourseResultFactory().getCourseResults();
		}
		catch(AppException e)
		{
			return new CourseResultObject[0]; 
		}	
	}
	
	public CourseResultObject getEnrollment(int eid)
	{
		try
		{
			return getDomain().getCourseResultFactory().getCourseResult(eid);
		}
		catch(AppException e)
		{
			return null; 
		}
	}
	
	public int getNumLicences()
	{
		return Edoceo.getApp().getSystem().getMaxLicences();		
	}
	
	public int getTotalNumOfUsers()
	{
		return Edoceo.getApp().getSystem().getTotalNumOfUsers();		
	}

	/**
	 * Type codes 9, 10, 16 and 18 are served here with logged-in users, conditions, freshly read
	 * tests and all enrollments; any other type goes to the inherited profile.
	 */
	public Object[] getComparatorData(int type) throws AppException
	{
		switch(type)
		{
			case 9 :
				return getLogedUsers();
			case 10 :
				return getConditions();
			case 16 :
				return getTests();
			case 18 :
				return getAllEnrollments();
			default :
				return super.getComparatorData(type);		
		}
	}
	
	public EdoceoComparator createComparator(int id, int type, int[] order, int[] cols, String[] filters)
	{
		EdoceoComparator comp = null;

		switch(type)
		{
			case 18 :
				// The comparator is registered under id so it can be found later. Other types
				// are created and registered by the inherited profile.
				comp = new EnrollmentComparator(order, cols, filters, this, ((ProfileImpl)this).getLocale(), this);
			
				if(comp != null)
					_comparators.put(new Integer(id), comp);
			
				return comp;			
			default :
				return super.createComparator(id, type, order, cols, filters);		
		}
		
		
	}
	/**
   * @param cgroup
   * @return	all the Conditions that have sense to assign to course packages
   * 			of the specified group. The condition has sense when all the 
   * 			tests (TEST)/course finals(FINAL)/other conditions(POINT) in
   * 			the condition can be satisfied because of the fact they 
   * 			belong to the course packages already assigned to
   * 			the group. 
   */
	public Condition[] getSensibleConditions(CourseGroup cgroup)
	{

		try
		{
			// For every condition, canAssign starts with a path holding only that condition's id,
			// so a condition that leads back to itself is caught as a cycle.
			Condition[] all = getConditions();
			Vector conds = new Vector();
			Vector tempP = new Vector();
			for (int i = 0; i < all.length; i++)
			{
				// The path vector is reused; clearing it keeps ids from the previous condition's
				// check out of this one.
				tempP.removeAllElements();
				tempP.addElement(new Integer(all[i].getID()));
				
				if (canAssign(cgroup.getID(), all[i], tempP))
					conds.addElement(all[i]);
			}

				
			Condition[] suitable = (Condition[]) conds.toArray(new Condition[conds.size()]);
			
			return suitable;
		}
		catch (Throwable t)
		{
			Edoceo.getApp().logException("getSensibleConditions() failed", t, this);

			return new Condition[0];
		}
		
	}

  /**
   * @param gid	group id
   * @param cpid	course id
   * @return true if course is a part group
   */
	private boolean groupHasCourse(int gid, int cpid)
	{
		boolean has = false;
		// An unknown group id gives the blank group from getCourseGroup instead of null; all
		// courses are scanned without stopping at the first match.
		Course[] c = getCourseGroup(gid).getCourses();
		for (int i = 0; i < c.length; i++)
		if (c[i].getID() == cpid)
			has = true;
		
		return has;			
	}

  /**
   * @param gid	group id
   * @param cnd	condition
   * @param tempP	vector of already used conditions
   * @return true if other conditions have sense to assign to given condition of selected group
   */
	private boolean canAssign(int gid, Condition cnd, Vector tempP)
	{
		boolean isFine = true;
		// Only conditions with course id 0, not bound to a course, can be assigned to a group.
		if (cnd.getCourseID() != 0 )
			return false;
		
		ConditionItem[] items = cnd.getItems();
		try
		{
			for (int i = 0; i < items.length; i++)
			{
				int type = items[i].getType();
				
				// Items of type 6 need no check and set isFine to true.
				if (type == 6)
					isFine = true;
				else
				{
					if (type == 1)
					{
						// The id is the text after the first "D" in the item value. Example: a
						// value whose first "D" is followed by "42" gives 42; with no "D", indexOf
						// returns -1 and the whole value is parsed. A parse error lands in the
						// catch below and makes the result false.
						int tid = Integer.parseInt(items[i].getValue().substring(items[i].getValue().indexOf("D")+1));
						Test test = getTest(tid);
						int cpid = test.getCourseID();
						// Setting i to items.length ends the loop at the first item whose course
						// the group lacks.
						if (!groupHasCourse(gid, cpid))
							{ isFine = false; i = items.length; }
					}
					else if (type == 5)
					{
						int cpid = Integer.parseInt(items[i].getValue().substring(items[i].getValue().indexOf("D")+1));
						if (!groupHasCourse(gid, cpid))
							{ isFine = false; i = items.length; }
					}
					else if (type == 4)
					{
						// Type 4 items refer to another condition. tempP holds the ids on the
						// current recursion path; meeting one again means a cycle and the item
						// fails. Otherwise the id is pushed, the referenced condition is checked
						// recursively, and then popped so later sibling items start from the same
						// path.
						int pid = Integer.parseInt(items[i].getValue().substring(items[i].getValue().indexOf("D")+1));
						boolean already = false;;
						for (int p =0; p< tempP.size(); p++)
							if (((Integer)tempP.get(p)).intValue() == pid)
							{ 
								already = true;
								p = tempP.size();
							}
						if (already)
							isFine = false;
						else
						{
							Condition tempC = getCondition(pid);
							tempP.addElement(new Integer(pid));
							if (!canAssign(gid, tempC, tempP))
								isFine = false;
							// removeElement compares Integers by value, so it removes the entry
							// added above, the only one with this id on the path.
							tempP.removeElement(new Integer(pid));
						}							
						
							
					}
					else isFine = false;					
				}
			}
			
			return isFine;
		}
		catch (Throwable t)
		{
			Edoceo.getApp().logException("conditions canAssign failed", t, this);

			return false;
		}
		
	}
	
  /**
   * @param user
   * @return	all the Conditions that have sense to assign to user
   * 			The condition has sense when all the 
   * 			tests (TEST)/course finals(FINAL)/other conditions(POINT) in
   * 			the condition can be satisfied because of the fact they 
   * 			belong to the couse packages already assigned to
   * 			user. 
   */
	public Condition[] getSensibleConditions(User user)
	{

		try
		{
			Condition[] all = getConditions();
			Vector conds = new Vector();
			Vector tempP = new Vector();
			for (int i = 0; i < all.length; i++)
			{
				// Same procedure as the course group version, with course ownership checked
				// through the user's assigned courses.
				tempP.removeAllElements();
				tempP.addElement(new Integer(all[i].getID()));
				
				if (canAssignToUser(user.getID(), all[i], tempP))
					conds.addElement(all[i]);
			}

				
			Condition[] suitable = (Condition[]) conds.toArray(new Condition[conds.size()]);
			
			return suitable;
		}
		catch (Throwable t)
		{
			Edoceo.getApp().logException("getSensibleConditionsForUSER() failed", t, this);

			return new Condition[0];
		}
		
	}

  /**
   * @param uid	user id
   * @param cpid	course id
   * @return true if course is assigned to user
   */
	private boolean userHasCourse(int uid, int cpid)
	{
		// Each call loads the user again through getUser(int), then scans all of that user's
		// courses.
		boolean has = false;
		Course[] c = getUser(uid).getCourses();
		for (int i = 0; i < c.length; i++)
		if (c[i].getID() == cpid)
			has = true;
		
		return has;			
	}

  /**
   * @param uid	user id
   * @param cnd	condition
   * @param tempP	vector of already used conditions
   * @return true if other conditions have sense to assign to this condition of selected user
   */
	private boolean canAssignToUser(int uid, Condition cnd, Vector tempP)
	{
		// Has no catch of its own: a parse error or other exception propagates to
		// getSensibleConditions(User), which then returns an empty array for every condition.
		boolean isFine = true;
		if (cnd.getCourseID() != 0 )
			return false;
		
		ConditionItem[] items = cnd.getItems();
		for (int i = 0; i < items.length; i++)
		{
			int type = items[i].getType();
			
			if (type == 6)
				isFine = true;
			else
			{
				if (type == 1)
				{
					// The id is taken after the first "D" exactly as in canAssign.
					int tid = Integer.parseInt(items[i].getValue().substring(items[i].getValue().indexOf("D")+1));
					Test test = getTest(tid);
					int cpid = test.getCourseID();
					if (!userHasCourse(uid, cpid))
						{ isFine = false; i = items.length; }
				}
				else if (type == 5)
				{
					int cpid = Integer.parseInt(items[i].getValue().substring(items[i].getValue().indexOf("D")+1));
					if (!userHasCourse(uid, cpid))
						{ isFine = false; i = items.length; }
				}
				else if (type == 4)
				{
					// Cycle check and recursion match canAssign, passing the user id down.
					int pid = Integer.parseInt(items[i].getValue().substring(items[i].getValue().indexOf("D")+1));
					boolean already = false;;
					for (int p =0; p< tempP.size(); p++)
						if (((Integer)tempP.get(p)).intValue() == pid)
						{ 
							already = true;
							p = tempP.size();
						}
					if (already)
						isFine = false;
					else
					{
						Condition tempC = getCondition(pid);
						tempP.addElement(new Integer(pid));
						if (!canAssignToUser(uid, tempC, tempP))
							isFine = false;
						tempP.removeElement(new Integer(pid));
					}							
					
						
				}
				else isFine = false;					
			}
		}
		
		return isFine;
		
	}
		
	public void completelyRemoveUser(UserImpl user) throws AppException
	{
		// Refuses to delete a user who is logged in, throwing AppException with USER_IS_LOGGED.
		// Otherwise deletes the user's roles from the database and the role cache, then term
		// requests and nominations, and finishes with remove(User).
		User[] actualUser = getLogedUsers();
		
		for(int i = 0; i < actualUser.length; i++)
		{
			 if(actualUser[i].getID() == user.getID())
			 	throw new AppException(AppException.USER_IS_LOGGED,"Neni mozne smazat prave prihlaseneho uzivatele (" + user.getID() + ")");
		}
			
		// Roles are matched by user id across the whole cache, and each is also taken out of
		// _role_table, which remove(User) does not do.
		Role[] allRole = getRoles();
		for(int i = 0; i < allRole.length; i++)
		{
			if(allRole[i].getUserID() == user.getID())
			{
				((AdminRoleImpl)allRole[i]).delete();
				remove(allRole[i]);
			}
		}
		UserObject uoUser = user.getDataObject();
		NominationObject[] nominations = getDomain().getNominationFactory().getNominations(uoUser);
		for(int i = 0; i < nominations.length; i++)
		{
			TermRequestObject[] trs = getDomain().getTermRequestFactory().getRequests(nominations[i]); 
			for(int j = 0; j < trs.length; j++)
			{
				trs[j].delete();
				// The waiting list of the request's term is updated right after that request is
				// deleted.
				updateWaitingList(getTerm(trs[j].getTermID()));
			}
			// A nomination is deleted only after all of its term requests.
			nominations[i].delete();
		}
		remove(user);
		Edoceo.getApp().logInfo(5, "user " + user.getID() + " has been deleted", this);
	}
	
	public void completelyRemoveUser(UserObject uo) throws AppException
	{
		// Wraps the data object through createUser; a null object gives the blank user.
		completelyRemoveUser((UserImpl)this.createUser(uo));
	}

  /**
   * @return all the infomessages from DB
   */
	public InfoMessage[] getAllInfoMessages()
	{
		// Wraps every stored info message; an AppException gives an empty array.
		try
		{
			InfoMsgObject[] objects = getDomain().getInfoMessageFactory().getMessages();
			InfoMessage[] infos = new InfoMessage[objects.length];
			
			for(int i = 0; i < infos.length; i++)
				infos[i] = new InfoMessageImpl(objects[i], this);
			
			return infos;
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1,"getAllInfoMessages() failed " + ex.toString(), this);
			return new InfoMessage[0];
		}
		
	}

	public InfoMessage getInfoMessage(int id)
	{
		try
		{
			InfoMsgObject object = getDomain().getInfoMessageFactory().getMessage(id);
			
			// A missing message or an error gives null, not a blank message.
			if (object == null)
				return null;
			else
				return new InfoMessageImpl(object, this);
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(1,"getInfoMessage(" + id + ") failed " + ex.toString(), this);
			return null;
		}
		
	}


	public void setUserIDFrom(int id)
	{
		userIDFrom = id;
	}
	
	public int getUserIDFrom()
	{
		return userIDFrom;
	}
	
	/**
	 * Keeps one role per role type among the cached roles owned by getUserIDFrom(); when that user
	 * has several roles of one type, which one is kept depends on the table's enumeration order.
	 * Example: two of the user's roles sharing one type produce a single entry for that type.
	 */
	public Role[] getRoleTypes()
	{
		Hashtable roles = getAllRoles(false);
		Hashtable roleTypes = new Hashtable();
		Enumeration keys = roles.keys() ;
		while(keys.hasMoreElements())
		{
			Role role = (Role)roles.get((Integer)keys.nextElement());
			if(role.getUserID() == getUserIDFrom())
			{
				int roletype = role.getType();
				if(!roleTypes.containsKey(new Integer(roletype)))
					roleTypes.put(new Integer(roletype),role);
			}
				
		}
		return (Role[])ArrayUtil.toArray(roleTypes, new Role[roleTypes.size()]);
	}
	
	public void setUserIDTo(int id)
	{
		userIDTo = id;
	}
	
	public int getUserIDTo()
	{
		return userIDTo;
	}
	
	/**
	 * Delegates to the nomination factory; errors propagate to the caller.
	 */
	public void passNomination(AdminRoleImpl role, int formerOwnerID) throws AppException
	{
		getDomain().getNominationFactory().passNomination(role, formerOwnerID);
	}
	
	public void passNominations(int managerIDFrom, int managerIDTo, boolean managerHR) throws AppException
	{
		getDomain().getNominationFactory().passNominations(managerIDFrom, managerIDTo, managerHR);
	}
	
	/**
	 * Every role's type must be matched by the target user's flags: lector needs tutor, manager
	 * and HR manager need manager, pedagog and admin need their own flags. Types outside these
	 * cases impose nothing, and an empty array returns true.
	 */
	public boolean allRolesCanBePassed(Role[] roles, User user)
	{
		for(int i = 0; i < roles.length; i++)
		{
			switch(roles[i].getType())
			{
				case Role.ROLE_TYPE_LECTOR :
					if(!user.isTutor())
						return false;
					break;
				case Role.ROLE_TYPE_MANAGER :
					if(!user.isManager())
						return false;
					break;
				case Role.ROLE_TYPE_PEDAGOG :
					if(!user.isPedagog())
						return false;
					break;
				case Role.ROLE_TYPE_MANAGER_HR :
					if(!user.isManager())
						return false;
					break;
				case Role.ROLE_TYPE_ADMIN :
					if(!user.isAdmin())
						return false;
					break;
			}
		}
		return true;
	}
	
	/**
	 * Returns null, not an empty array, when the factory fails.
	 */
	public NominationObject[] getAllNominations()
    {
      
      try{
      return getDomain().getNominationFactory().getNominations();
      }
      catch(AppException ex)
      {
      	return null;
      }
      
    }

  /**
   * Same as getAllInfoMessages, for HTML messages.
   */
  public InfoHtmlMessage[] getAllInfoHtmlMessages()
  {
    try
    {
      InfoHtmlMsgObject[] objects = getDomain().getInfoHtmlMessageFactory().getMessages();
      InfoHtmlMessage[] infos = new InfoHtmlMessage[objects.length];
      
      for(int i = 0; i < infos.length; i++)
        infos[i] = new InfoHtmlMessageImpl(objects[i], this);
      
      return infos;
    }
    catch(AppException ex)
    {
      Edoceo.getApp().logError(1,"getAllInfoMessages() failed " + ex.toString(), this);
      return new InfoHtmlMessage[0];
    }
    
  }

  /**
   * A missing message or an error gives null.
   */
  public InfoHtmlMessage getInfoHtmlMessage(int id)
  {
    try
    {
      InfoHtmlMsgObject object = getDomain().getInfoHtmlMessageFactory().getMessage(id);
      
      if (object == null)
        return null;
      else
        return new InfoHtmlMessageImpl(object, this);
    }
    catch(AppException ex)
    {
      Edoceo.getApp().logError(1,"getInfoMessage(" + id + ") failed " + ex.toString(), this);
      return null;
    }
  }

}
