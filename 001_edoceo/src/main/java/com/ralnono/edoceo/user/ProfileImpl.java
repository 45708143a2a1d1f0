/*
 * Holds one signed-in user's session profile: it wraps the user's data record and reaches all
 * other data through a ProfileDomain, whose factories load and create courses, tests, terms,
 * nominations, roles, messages and credits. These records are wrapped in the platform's User,
 * Course, Test and similar types, with this profile passed in as their owner. Calls must follow a
 * set order: a subclass constructor supplies the user record, init binds the domain and loads
 * contacts, and valueBound enables the profile when it is stored in an HTTP session. valueUnbound
 * then saves the profile, writes an audit entry and closes the profile and its domain. Subclasses
 * supply the user-type-specific object factories, open/save/close and the data feeds for the
 * per-profile table comparators.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.ChatMessage;
import com.ralnono.edoceo.ChatMessageNode;
import com.ralnono.edoceo.Condition;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.Credit;
import com.ralnono.edoceo.DomainAvaible;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.FAQ;
import com.ralnono.edoceo.Feedback;
import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.InfoHtmlMessage;
import com.ralnono.edoceo.InfoMessage;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.Qualification;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.Term;
import com.ralnono.edoceo.TermRequest;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.UserSettings;
import com.ralnono.edoceo.UserStatistics;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.application.EdoceoMailer;
import com.ralnono.edoceo.comparators.CGroupComparator;
import com.ralnono.edoceo.comparators.CMIObjectivesComparator;
import com.ralnono.edoceo.comparators.CatalogueCourseComparator;
import com.ralnono.edoceo.comparators.CmiAttemptsComparator;
import com.ralnono.edoceo.comparators.CmiTriesComparator;
import com.ralnono.edoceo.comparators.ComparatorDataSource;
import com.ralnono.edoceo.comparators.CourseComparator;
import com.ralnono.edoceo.comparators.DiscussionComparator;
import com.ralnono.edoceo.comparators.DiscussionHierarchyComparator;
import com.ralnono.edoceo.comparators.FAQComparator;
import com.ralnono.edoceo.comparators.LoggedUsersComparator;
import com.ralnono.edoceo.comparators.NominationComparator;
import com.ralnono.edoceo.comparators.TermRequestComparator;
import com.ralnono.edoceo.comparators.TestComparator;
import com.ralnono.edoceo.comparators.UGroupComparator;
import com.ralnono.edoceo.comparators.UserComparator;
import com.ralnono.edoceo.comparators.UserCoursesComparator;
import com.ralnono.edoceo.controller.SecurityController;
import com.ralnono.edoceo.course.NominationImpl;
import com.ralnono.edoceo.course.TermImpl;
import com.ralnono.edoceo.course.TermRequestImpl;
import com.ralnono.edoceo.course.TestImpl;
import com.ralnono.edoceo.domain.CMICoreObject;
import com.ralnono.edoceo.domain.ChatMsgNodeObject;
import com.ralnono.edoceo.domain.ConditionObject;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.CreditObject;
import com.ralnono.edoceo.domain.FaqMsgObject;
import com.ralnono.edoceo.domain.FeedbackObject;
import com.ralnono.edoceo.domain.InfoHtmlMsgObject;
import com.ralnono.edoceo.domain.InfoMsgObject;
import com.ralnono.edoceo.domain.NominationObject;
import com.ralnono.edoceo.domain.QualificationAssignObject;
import com.ralnono.edoceo.domain.QualificationObject;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.TermObject;
import com.ralnono.edoceo.domain.TermRequestObject;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.ExceptionUtil;
import com.ralnono.edoceo.utils.StringUtils;

import java.security.Principal;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import javax.mail.internet.InternetAddress;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.w3c.dom.Element;

/**
 * Also acts as the servlet session binding listener and the Principal. Identity for equals and
 * hashCode is the user name alone, so two profile objects for the same login compare equal even
 * across subclasses.
 */
public abstract class ProfileImpl implements HttpSessionBindingListener, User, Profile, Ident, Principal, ComparatorDataSource
{
	/**
	 * Role-type codes passed as role_type to getUsersInRole; init looks up ROLE_ODBOR for the
	 * contact user and ROLE_ADMIN for the support user.
	 */
	public static final int ROLE_USER=			0x00;
	public static final int ROLE_ADMIN=			0x01;
	public static final int ROLE_LECTOR=		0x02;
	public static final int ROLE_ODBOR=			0x03;
	public static final int ROLE_SYSADMIN=		0x04;
	
	/**
	 * Client address recorded by setRemoteAddress; it starts as "" and is never set back to null.
	 */
	private String _host;
	protected UserObject _user;
	/**
	 * Contact user returned by getContact, and support user returned by getSupport; both are
	 * filled once by init.
	 */
	private User _odbor;
	private User _admin;
	/**
	 * Source of every factory used below. It stays null until init runs, so any method that calls
	 * getDomain() before init throws a NullPointerException.
	 */
	private ProfileDomain _domain=null;
	private UserGroup _user_group;
	/**
	 * m_isInited is the result of open() in init. m_isEnabled is true from valueBound until
	 * disable. updateUserProfile needs both flags to be true before it saves.
	 */
	private boolean m_isInited;
	/**
	 * Time of the current logon, set by setLogon. updateUserProfile copies it into the record as
	 * the last logon.
	 */
	private Date _cur_logon;
	/**
	 * Id of the HTTP session this profile is bound to. valueUnbound treats a non-null value as a
	 * timeout and a null value as an explicit logout.
	 */
	private String m_session_id;
	private boolean m_isEnabled;
	/**
	 * Marks that the profile was registered with the domain; disable only calls disconnectUser
	 * when this is true.
	 */
	private boolean m_isAdded;
	private FAQ _cur_faq;
	/**
	 * Cached DomainAvaible, rebuilt by getDomainAvaible whenever the domain name or locale no
	 * longer matches it.
	 */
	private DomainAvaible _domainAvaible;
	
	protected Object[]			_tempdata; // temporary data
	/**
	 * Maps an Integer comparator id, chosen by the caller, to the EdoceoComparator built by
	 * createComparator.
	 */
	protected Hashtable			_comparators; // comparators for presentation layer
	
	protected abstract boolean close();
	protected abstract boolean save();
	protected abstract boolean open();
	public abstract int getType();

	protected abstract User createUser(UserObject object);
	protected abstract UserGroup createUserGroup(UserGroupObject object);
	protected abstract CourseGroup createCourseGroup(CourseGroupObject object);
	protected abstract Course createCourse(CourseObject course,CourseAssignObject assign,CourseResultObject result,CMICoreObject cmi_core);
	protected abstract Condition createCondition(ConditionObject object);
	protected abstract Role createRole(RoleObject object);
	protected abstract Feedback createFeedback(FeedbackObject object);
	
	/**
	 * Shared base for both protected constructors. It sets the defaults and creates a fresh
	 * comparator table, so comparators are never shared between profiles.
	 */
	private ProfileImpl()
	{	_user=null;
		_host="";
		_odbor=null;
		_admin=null;
		m_isInited=false;
		_cur_logon=null;
		m_session_id=null;
		m_isEnabled=false;
		m_isAdded=false;
		_cur_faq=null;
		_comparators=new Hashtable(); // comparators for presentation layer
	}
	
	/**
	 * Builds a profile of another type from an existing one. The user record, domain, group,
	 * contacts and session state are assigned by reference, so both profiles work on the same
	 * UserObject. Comparators, temp data and the DomainAvaible cache start empty.
	 */
	protected ProfileImpl(ProfileImpl profile)
	{	this();
		_domain=profile._domain;
		_user=profile._user;
		_user_group=profile._user_group;
		m_isInited=profile.m_isInited;
		_cur_logon=profile._cur_logon;
		_host=profile._host;
		m_session_id=profile.m_session_id;
		m_isEnabled=profile.m_isEnabled;
		m_isAdded=profile.m_isAdded;
		_odbor=profile._odbor;
		_admin=profile._admin;
		_cur_faq=profile._cur_faq;
	}
	
	protected ProfileImpl(UserObject user)
	{	this();
		_user=user;
	}
	
	/**
	 * Casts the argument to ProfileImpl and compares user names. Any other type raises
	 * ClassCastException, which is caught, so the method returns false. When _user is null the
	 * name is "", so all profiles without a record compare equal.
	 */
	public boolean equals(Object profile)
	{	try
		{	if (profile!=null && getUserName().equals(((ProfileImpl)profile).getUserName()))
			{	return true;
			}
		}
		catch (ClassCastException ex) {}
		return false;
	}
	
	public int hashCode()
	{	return getUserName().hashCode();
	}
	
	public String toString()
	{	return "Principal:  " + getUserName();
	}
	
	/**
	 * Each create* method below asks the matching domain factory for a new empty data object and
	 * wraps it; most hand it to the subclass's abstract create hook.
	 */
	public User createUser()
	{	return createUser(getDomain().getUserFactory().createUser());
	}
	
	public TermImpl createTerm()
	{	return new TermImpl(getDomain().getTermFactory().createObject(),this);
	}
	
	public Course createCourse()
	{	return createCourse(getDomain().getCourseFactory().createCourseObject(),null,null,null);
	}
	
	public CourseResultObject createCourseResult()
	{	return getDomain().getCourseResultFactory().createCourseResult();
	}
	
	/**
	 * Returns null when the domain has no CMI factory. Otherwise the factory loads the core object
	 * for enrollment id eid.
	 */
	public CMICoreObject createCMICoreObject(int eid) throws AppException
	{
		if (getDomain().getCMIFactory() == null)
			return null;
		else
			return getDomain().getCMIFactory().getCMICoreObject(eid);
	}
	
	public UserGroup createUserGroup()
	{	return createUserGroup(getDomain().getUserGroupFactory().createUserGroup());
	}
	
	public CourseGroup createCourseGroup()
	{	return createCourseGroup(getDomain().getCourseGroupFactory().createCourseGroup());
	}
	
	public ChatMsgNodeObject createChatMessage()
	{	return getDomain().getChatMessageFactory().createChatMessageNode();
	}
	
	public Condition createCondition()
	{	return createCondition(getDomain().getConditionFactory().createCondition());
	}

	/**
	 * When no test object is given, falls back to createTest(), which requests a new empty test
	 * from the test factory.
	 */
	protected Test createTest(TestObject test) throws AppException,java.io.IOException,org.xml.sax.SAXException
	{	return (test!=null)?TestImpl.createTest(test,this):(createTest());
	}
	
	/**
	 * Same fallback as createTest(TestObject), but builds the test through TestImpl's partial-XML
	 * path.
	 */
	protected Test createTest_OPTIMIZED_WithPartOfXML_3(TestObject test) throws AppException, java.io.IOException, org.xml.sax.SAXException {
		return (test!=null)?TestImpl.createTest_OPTIMIZED_WithPartOfXML_3(test, this):(createTest());
	}


	public Role createRole()
	{	return createRole(getDomain().getRoleFactory().createRole());
	}
	
	public Feedback createFeedback()
	{	return createFeedback(getDomain().getFeedbackFactory().createObject());
	}
	/**
	 * Builds a test from a DOM section. Any Throwable is logged and replaced by a bare TestImpl
	 * tied to this profile, so callers always receive a Test.
	 */
	public Test createTest(Element section)
	{	try
		{	return TestImpl.createTest(getDomain().getTestFactory().createTest(),this,section);
		}
		catch (Throwable ex)
		{	Edoceo.getApp().logError(1,"createTest failed " + ex.toString(),this);
			return TestImpl.createTest(this);
		}
	}
	/**
	 * Wraps a new empty test object. Any failure is logged and answered with a bare TestImpl
	 * instead of an exception.
	 */
	public Test createTest()
	{	try
		{	return createTest(getDomain().getTestFactory().createTest());
		}
		catch (Throwable ex)
		{	Edoceo.getApp().logError(1,"createTest failed " + ex.toString(),this);
			return TestImpl.createTest(this);
		}
	}
	
	
	// doesn't throw any exception
	private UserGroup readUserGroup()
	{	UserGroupObject group=null;
		if (getGroupID()>0)
		{	try
			{	group=getDomain().getUserGroupFactory().getUserGroup(getGroupID());
			}
			catch (AppException ex)
			{	Edoceo.getApp().logError(1,"readUserGroup() failed - " + ex.toString(),this);
			}
			catch (Throwable ex)
			{	Edoceo.getApp().logException("readUserGroup() failed",ex,this);
			}
		}
		return createUserGroup(group);
	}
	
	/**
	 * Counts the courses of a user whose interaction code equals the argument. If readCourses
	 * throws, the error is logged and 0 is returned, because the loop never ran.
	 */
	public int getNumberOfCourses(User user, int interaction)
	{
		int sum = 0;
		try
		{
			Course[] courses = readCourses(user);
			for (int i = 0; i < courses.length; i++)
			{
				if (courses[i].getInteraction() == interaction)
				{
					sum++;
				}
			}
			return sum;
		}
		catch (AppException e)
		{
			Edoceo.getApp().logError(1,"Profile/getNumberOfCourses failed " + e.toString(),this);
		}
		return sum;	
	}
	
	/**
	 * Builds the user's course list from two sources: assignments through the user's course
	 * groups, and course results, meaning enrollments. Accepts only UserImpl or ProfileImpl; any
	 * other User raises AppException code 8.
	 */
	protected Course[] readCourses(User user) throws AppException
	{	UserObject user_object=null;
		if (user instanceof UserImpl)
		{	user_object=((UserImpl)user).getDataObject();
		}
		else
		{	if (user instanceof ProfileImpl)
			{	user_object=((ProfileImpl)user).getDataObject();
			}
			else
				throw new AppException(8,"bad user type");
		}

		// Each course group must be a CourseGroupImpl, because its data object is passed to the
		// assignment query.
		CourseGroup[] groups=user.getCourseGroups();
		CourseGroupObject[] course_groups=new CourseGroupObject[groups.length];
		for (int i=0; i<course_groups.length; i++)
		{	course_groups[i]=((CourseGroupImpl)groups[i]).getDataObject();
		}

		// Maps course id to CourseImpl, so a course assigned through several groups ends up as one
		// entry.
		Hashtable temp=new Hashtable();
		CourseAssignObject[] assigns=getDomain().getCourseAssignFactory().getAssigns(user_object,course_groups);
		CourseResultObject[] results=getDomain().getCourseResultFactory().getCourseResults(user_object);

		for (int i=0; i<assigns.length; i++)
		{	CourseObject course=getDomain().getCourseFactory().getCourse(assigns[i].getCourseID());
			if (course != null)
			{	CourseResultObject result=null;
				// Takes the first result whose course id matches the assignment. A course with no
				// result gets a null result and no CMI core.
				for (int j=0; j<results.length; j++)
				{	if (results[j].getCourseID()==assigns[i].getCourseID())
					{	result=results[j];
						break;
					}
				}
				
				CMICoreObject cmiCore = null;
				if (getDomain().getCMIFactory() != null && result != null)
					cmiCore = getDomain().getCMIFactory().getCMICoreObject(result.getEnrollmentID());
				
				CourseImpl item=(CourseImpl)createCourse(course,assigns[i],result,cmiCore);
				Integer id=new Integer(item.getID());
				// Example: course 5 is assigned through group A and group B. The first assignment
				// is stored under key 5, and the second is merged into it instead of adding a
				// duplicate.
				CourseImpl exist_item=(CourseImpl)temp.get(id);
				if (exist_item!=null)
				{	exist_item.merge(item);
				}
				else
				{	temp.put(id,item);
				}
			}
			else
			{	Edoceo.getApp().logWarning(1,"deleted course id=" + assigns[i].getCourseID() + " is assigned",this);
			}
		}

		// Second pass: courses the user has a result for but no assignment still appear, built
		// with a null assignment.
		for (int i=0; i<results.length; i++)
		{	Integer id=new Integer(results[i].getCourseID());
			if (!temp.containsKey(id))
			{	CourseObject course=getDomain().getCourseFactory().getCourse(results[i].getCourseID());
				if (course != null)
				{	
					CMICoreObject cmiCore = null;
					if (getDomain().getCMIFactory() == null)
						cmiCore = null;
					else					
						cmiCore = getDomain().getCMIFactory().getCMICoreObject(results[i].getEnrollmentID());

					CourseImpl item=(CourseImpl)createCourse(course,null,results[i],cmiCore);
					temp.put(id,item);
				}
				else
				{	Edoceo.getApp().logWarning(1,"deleted course id=" + results[i].getCourseID() + " is enrolled",this);
				}
			}
		}

		// The size of the result equals the number of distinct course ids gathered from both
		// passes.
		return (Course[])ArrayUtil.toArray(temp,new Course[temp.size()]);
	}

	/**
	 * Loads a single course for a user, by course id, together with all matching assignments and
	 * the first matching result. Returns null, after logging, when the course id is unknown.
	 */
	protected Course readCourse(User user, int cpid) throws AppException {
		UserObject userObject;
		if (user instanceof UserImpl) {
			userObject = ((UserImpl)user).getDataObject();
		} else if (user instanceof ProfileImpl) {
			userObject = ((ProfileImpl)user).getDataObject();
		} else
			throw new AppException(8, "bad user type");

		CourseObject courseObject = getDomain().getCourseFactory().getCourse(cpid);						
		if (courseObject == null) {
			Edoceo.getApp().logError(1,"No such CPID:"+cpid,this);
			return null;
		} else {
			CourseGroupObject[] courseGroups = getDomain().getCourseGroupFactory().getCourseGroups(userObject);
			CourseAssignObject[] assigns = getDomain().getCourseAssignFactory().getAssigns(courseObject,userObject, courseGroups);

			// With no assignments, a one-element array holding null is used, so createCourse
			// receives a null assignment and the merge loop runs zero times.
			if (assigns.length == 0) //dokud se nekde neuchovava, zdal kurz zadal user nebo tutor
				assigns = new CourseAssignObject[1];

			CourseResultObject[] results = getDomain().getCourseResultFactory().getCourseResults(userObject, courseObject);
			CourseResultObject result = null;
			if (results.length > 0)
				result = results[0];

			CMICoreObject cmiCore = null;
			if (getDomain().getCMIFactory() != null && result != null) 
				cmiCore = getDomain().getCMIFactory().getCMICoreObject(result.getEnrollmentID());
			else 
				cmiCore = null;
			
			// The first assignment builds the course; each further assignment, from index 1, is
			// merged into it.
			CourseImpl item = (CourseImpl)createCourse(courseObject, assigns[0], result, cmiCore);
			for (int i=1; i<assigns.length; i++) {
				item.merge(assigns[i]);
			}
			return item;
		}
	}

	// facade	
	protected Course readCourseFacade(User user, int cpid) throws AppException {
		UserObject userObject;
		if (user instanceof UserImpl) {
			userObject = ((UserImpl)user).getDataObject();
		} else if (user instanceof ProfileImpl) {
			userObject = ((ProfileImpl)user).getDataObject();
		} else
			throw new AppException(8, "bad user type");

		CourseObject courseObject = getDomain().getCourseFactory().getCourse(cpid);						
		if (courseObject == null) {
			Edoceo.getApp().logError(1,"No such CPID:"+cpid,this);
			return null;
		} else {						
			CourseResultObject[] results = getDomain().getCourseResultFactory().getCourseResults(userObject, courseObject);
			CourseResultObject result = null;
			if (results.length > 0) 
				result = results[0];
			
			CMICoreObject cmiCore = null;
			if (getDomain().getCMIFactory() != null && result != null)			 
				cmiCore = getDomain().getCMIFactory().getCMICoreObject(result.getEnrollmentID());
			else
				cmiCore = null;
			
			CourseImpl item = (CourseImpl)createCourse(courseObject, null, result, cmiCore);			
			return item;
		}
	}

	
	/**
	 * Returns the members of a course group, each wrapped by the subclass's createUser. A null
	 * group, or any failure, gives an empty array, never null.
	 */
	protected User[] readUsers(CourseGroup group)
	{	if (group!=null)
		{	try
			{	CourseGroupObject cgroup=((CourseGroupImpl)group).getDataObject();
				UserObject[] objects=getDomain().getUserFactory().getUsers(cgroup);
				User[] users=new User[objects.length];
				for (int i=0; i<users.length; i++)
				{	users[i]=createUser(objects[i]);
				}
				return users;
			}
			catch (AppException ex)
			{	Edoceo.getApp().logError(1,"readUsers failed " + ex.toString(),this);
			}
			catch (Throwable ex)
			{	Edoceo.getApp().logException("readUsers failed",ex,this);
			}
		}
		return new User[0];
	}
	
	/**
	 * Must run before any domain-backed call. It binds the domain, loads the user group, picks the
	 * contact and support users, and only then calls open(), whose result becomes isInited.
	 */
	public boolean init(ProfileDomain domain)
	{	_domain=domain;
		_user_group=readUserGroup();
		Edoceo.getApp().logInfo(5,"Profile/init - initializing contact objects...",this);
		// The contact is the first user holding ROLE_ODBOR on this user record or on its group. If
		// there is none, or the lookup failed and returned null, an empty user from createUser()
		// is used instead.
		User users[] = getUsersInRole(ROLE_ODBOR,getDataObject(),(_user_group != null) ? ((UserGroupImpl)_user_group).getDataObject() : null);
		_odbor = (users != null && users.length > 0) ? users[0] : createUser();

		users = getUsersInRole(ROLE_ADMIN,getDataObject(),(_user_group != null) ? ((UserGroupImpl)_user_group).getDataObject() : null);
		// The support user falls back to the system admin, which can itself be null when no such
		// role exists.
		_admin = (users != null && users.length > 0) ? users[0] : getSysAdmin();
		Edoceo.getApp().logInfo(5,"Profile/init - contact initializing OK!",this);
		m_isInited=open();
		return m_isInited;
	}
	
	/**
	 * A null address is ignored, keeping the previous value.
	 */
	public void setRemoteAddress(String address)
	{	if (address!=null)
		{	_host=address;
		}
	}
	
	protected ProfileDomain getDomain()
	{	return _domain;
	}
	
	/**
	 * Safe to call before init: it returns "" instead of calling a null domain.
	 */
	public String getDomainName()
	{	return (getDomain()!=null)? getDomain().getName(): "";
	}
	
	public String getCoreMap()
	{	return getDomain().getCoreMap();
	}

	public String getCorePath()
	{	return getDomain().getCorePath();
	}

	public String getTempMap()
	{	return getDomain().getTempMap();
	}

	public String getTempPath()
	{	return getDomain().getTempPath();
	}

	public InternetAddress[] getChatMessageEmailTo()
	{	return getDomain().getChatMessageEmailTo();
	}

	public InternetAddress getChatMessageEmailFrom()
	{	return getDomain().getChatMessageEmailFrom();
	}
	
	public InternetAddress[] getOrderMessageEmailTo()
	{	return getDomain().getOrderMessageEmailTo();
	}

	public InternetAddress getOrderMessageEmailFrom()
	{	return getDomain().getOrderMessageEmailFrom();
	}
	
	/**
	 * Formats the logon time with the user's locale; setLogon must have run first, or the
	 * formatter gets a null date.
	 */
	public String getCurLogon()
	{	return DateUtils.getDateInstance(getLocale()).format(_cur_logon);
	}
	
	public String getRemoteAddr()
	{	return _host;
	}
	
	protected void setLanguage(String language)
	{	_user.setLanguage(language);
	}
	
	public String getLanguage()
	{	return _user.getLanguage();
	}
	
	public String getMessage(String key)
	{	return Edoceo.getApp().getMessage(key,getLocale());
	}

	public String getMessage(String key,String[] params)
	{	return Edoceo.getApp().getMessage(key,getLocale(),params);
	}
	
	public String getEmailTemplate(String key, Locale locale,String[] params)
	{	return Edoceo.getApp().getEmailTemplate(key,locale,params);
	}

	public boolean isValid()
	{	return m_isEnabled;
	}
	
	public String getSessionID()
	{	return (m_session_id!=null)? m_session_id: "";
	}
	
	public void setLogon()
	{	_cur_logon= new Date();
		_user.setLogon(true);
	}
	
	public boolean isLogon()
	{	return _user.isLogon();
	}
	
	public boolean isPwdExpiry()
	{	return _user.isPwdExpiry();
	}
	
	public boolean isInited()
	{	return m_isInited;
	}
	
	/**
	 * Compares the given text with the stored password using String.equals. A null argument throws
	 * NullPointerException.
	 */
	public boolean verifyPassword(String password)
	{	return password.equals(_user.getPassword());
	}

	/**
	 * Runs only for an initialized, still-enabled profile. The subclass saves its own state first,
	 * then the record gets the current logon as its last logon and is written. An AppException is
	 * logged and returns false.
	 */
	public boolean updateUserProfile()
	{	if (m_isInited && isValid())
		{	Edoceo.getApp().logInfo(1,"updating user profile",this);
			try
			{	save();
				_user.setLastLogon(_cur_logon);
				_user.update();
				return true;
			}
			catch (AppException ex)
			{	Edoceo.getApp().logError(1,"update profile failed" + ex.toString(),this);
			}
		}
		return false;
	}
	
	/**
	 * Called when the profile is put into an HTTP session. It records the session id and enables
	 * the profile, which updateUserProfile and valueUnbound rely on.
	 */
	public void valueBound(HttpSessionBindingEvent event)
	{	m_session_id=event.getSession().getId();
		m_isEnabled=true;
	}
	
	/**
	 * Called when the session drops the profile. The order matters: the profile is saved while
	 * isValid is still true, and only afterwards does disable turn it off and close the domain.
	 */
	public void valueUnbound(HttpSessionBindingEvent event)
	{	if (isValid())
		{	if (m_isInited)
			{	_user.setLogon(true);
			}
			updateUserProfile();
			if (m_session_id!=null)
			{	Edoceo.getApp().auditWrite("TIMEOUT",this); // no explicit log out was requested
			}
			else
			{	Edoceo.getApp().auditWrite("LOGOUT",this); // log out was requested explicitly
			}
		}
		else
		{	Edoceo.getApp().auditWrite("INVALID",this); // this profile was already invalidated
		}
		// Notifies the logged-users comparator that the set of signed-in users has changed.
		LoggedUsersComparator.stateChanged();
		disable();
		m_session_id=null;
	}
	
	/**
	 * Call before invalidating the session on a user's request; valueUnbound then audits LOGOUT
	 * instead of TIMEOUT.
	 */
	public void setLogoutPending()
	{	m_session_id=null; // makes valueUnbound audit an explicit log out
	}
	

	public void setAdded(boolean flag)
	{	m_isAdded=flag;
	}
	
	public boolean isAdded()
	{	return m_isAdded;
	}
	
	/**
	 * Turns the profile off, unregisters it from the domain if it was added, then closes the
	 * profile and its domain. It needs a non-null domain, so it must not run before init.
	 */
	public void disable()
	{	m_isEnabled=false;
		if (isAdded())
		{	disconnectUser(this);
		}
		close();
		getDomain().close();
	}
	
	/**
	 * Finds the lectors of a course: the course itself plus each of its group ids is resolved to a
	 * course group record and given to getUsersInRole. For a null course, both the object and the
	 * group list are empty, and the method returns an empty array instead of null.
	 */
	public User[] getLectors(Course course)
	{	CourseObject cobject=(course != null)? ((BaseCourseImpl)course).getDataObject(): null;
		int[] gids=(course != null)? course.getGroupID(): new int[0];
		CourseGroupObject[] gobjects= new CourseGroupObject[gids.length];
		for (int i=0; i<gids.length; i++)
		{	CourseGroup cgroup= getCourseGroup(gids[i]);
			gobjects[i]= ((CourseGroupImpl)cgroup).getDataObject();
		}
		User[] users= getUsersInRole(Role.ROLE_TYPE_LECTOR,cobject,gobjects);
		return (users!=null)? users : new User[0];
	}

	public User getContact(int uid)
	{	return getAnyUser(uid);
	}

	protected void disconnectUser(User user)
	{	getDomain().disconnectUser(user);
	}
	
	public UserObject getDataObject()
	{	return _user;
	}

	protected CourseObject getDataObject(Course course)
	{	return ((BaseCourseImpl)course).getDataObject();
	}
	
	protected UserObject getDataObject(User user)
	{	return ((UserImpl)user).getDataObject();
	}
	
	protected InfoMessage createInfoMessage(InfoMsgObject object)
	{	return new InfoMessageImpl(object,this);
	}
	
	protected InfoHtmlMessage createInfoHtmlMessage(InfoHtmlMsgObject object)
	{	return new InfoHtmlMessageImpl(object,this);
	}
	
	public InfoMessage createInfoMessage()
	{	return createInfoMessage(getDomain().getInfoMessageFactory().createMessage());
	}
	
	public InfoHtmlMessage createHtmlInfoMessage()
	{	return createInfoHtmlMessage(getDomain().getInfoHtmlMessageFactory().createMessage());
	}
	
	public Credit createCredit()
	{	return createCredit(getDomain().getCreditFactory().createObject());
	}

	public Credit createCredit(CreditObject credit)
	{	return (credit!=null)?(new CreditImpl(credit,this)):createCredit();
	}

	
	/**
	 * Loads the info messages for the user's locale. A failure is logged and yields an empty
	 * array.
	 */
	public InfoMessage[] getInfoMessages()
	{	try
		{	InfoMsgObject[] objects= getDomain().getInfoMessageFactory().getMessages(getLocale());
			InfoMessage[] infos= new InfoMessage[objects.length];
			for (int i=0; i<infos.length; i++)
			{	infos[i]= createInfoMessage(objects[i]);
			}
			return infos;
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(1,"getInfoMessages() failed " + ex.toString(),this);
			return new InfoMessage[0];
		}
	}
	
	/**
	 * Same as getInfoMessages but for HTML messages; the error text in the log names
	 * getInfoMessages.
	 */
	public InfoHtmlMessage[] getInfoHtmlMessages()
	{	try
		{	InfoHtmlMsgObject[] objects= getDomain().getInfoHtmlMessageFactory().getMessages(getLocale());
			InfoHtmlMessage[] infos= new InfoHtmlMessage[objects.length];
			for (int i=0; i<infos.length; i++)
			{	infos[i]= createInfoHtmlMessage(objects[i]);
			}
			return infos;
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(1,"getInfoMessages() failed " + ex.toString(),this);
			return new InfoHtmlMessage[0];
		}
	}

	public ChatMessageNode[] getChatMessages()
	{	try
		{	return getDomain().getChatMessageFactory().getChatMessages();
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(1,"ProfileImpl.getChatMessages(): " + ex.getMessage());
			return new ChatMessageNode[0];
		}
	}
	
	public ChatMessage[] getChatMessagesArray() {
		try
		{	return getDomain().getChatMessageFactory().getChatMessagesArray();
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(1,"ProfileImpl.getChatMessagesArray(): " + ex.getMessage());
			return new ChatMessage[0];
		}		
	}
	
	/**
	 * Returns the message held by node id. An AppException gives null.
	 */
	public ChatMessage getChatMessage(int id) 
	{
		try {
			return getDomain().getChatMessageFactory().getChatMessage(id).getChatMessage();			
		} catch (AppException ex) {
			Edoceo.getApp().logError(1,"ProfileImpl.getChatMessage(int id): " + ex.getMessage());
			return null;
		}
	}
	
	public ChatMessageNode getChatMessageNode(int id) 
	{
		try {
			return getDomain().getChatMessageFactory().getChatMessage(id);			
		} catch (AppException ex) {
			Edoceo.getApp().logError(1,"ProfileImpl.getChatMessageNode(int id): " + ex.getMessage());
			return null;
		}
	}
	
	/**
	 * Counts whole threads: for each root node belonging to the course, the root and all its
	 * nested replies are added. Replies are counted with their root even when they carry another
	 * course id.
	 */
	public int getChatMessageCount(int courseID) {
		ChatMessageNode[] nodes = getChatMessages();
		int count = 0;
		int i;		
		for(i=0; i<nodes.length; i++) {
			if (nodes[i].getChatMessage().getCourseID() == courseID)
				count += countChatMessages(nodes[i]);
		}
		return count;
	}

	public int getChatMessageCount() 
	{
		ChatMessageNode[] nodes = getChatMessages();
		int count = 0;
		int i;		
		for(i=0; i<nodes.length; i++) {			
			count += countChatMessages(nodes[i]);			
		}
		return count;
	}
	
	/**
	 * countChatMessages includes the node itself, so subtracting 1 leaves only the replies below
	 * it. Example: a node with 2 replies, one of which has 1 reply, counts 4 and returns 3.
	 */
	public int getChatMessageCountPerChatMessage(int id) 
	{		
		return countChatMessages(getChatMessageNode(id))-1;		
	}
	
	/**
	 * Metoda vrátí počet veškerých ChatMessages podle stromu
	 */
	private int countChatMessages(ChatMessageNode node) {
		int count = 1; 
		int replyCount = node.getReplies().length;		
		ChatMessageNode[] replies = node.getReplies();
		for(int i=0; i<replyCount ; i++) {
			count += countChatMessages(replies[i]);
		}		
		return count;
	}
	
	/**
	 * These getters return 0 or "" when no user record is set; several getters below instead
	 * dereference _user directly.
	 */
	public int getID()
	{	return (_user!=null)? _user.getID(): 0;
	}

	public int getGroupID()
	{	return (_user!=null)? _user.getGroupID(): 0;
	}

	public int getTypes()
	{	return (_user!=null)? _user.getTypes(): 0;
	}

	public String getUserName()
	{	return (_user!=null)? _user.getUserName(): "";
	}

	public String getName()
	{	return getUserName();
	}

	public String getTitle()
	{	return (_user!=null)? _user.getTitle(): "";
	}
	
	public String getFirstName()
	{	return (_user!=null)? _user.getFirstName(): "";
	}
	
	public String getLastName()
	{	return (_user!=null)? _user.getLastName(): "";
	}

	public String getWorkAddress()
	{	return (_user!=null)? _user.getWorkAddress(): "";
	}
	
	public String getHomeAddress()
	{	return (_user!=null)? _user.getHomeAddress(): "";
	}
	
	public String getEmail()
	{	return (_user!=null)? _user.getEmail(): "";
	}
	
	/**
	 * Builds a mail address whose personal name is the first and last names joined by a space,
	 * with null parts treated as "". If the name cannot be encoded, a warning is logged and the
	 * address is returned without a personal name.
	 */
	public InternetAddress getEmailAddress()
	{	InternetAddress address=new InternetAddress();
		String firstName = (getFirstName() != null) ? getFirstName() : "";
		String lastName = (getLastName() != null) ? getLastName() : "";
		String name= StringUtils.getFreeInterpunktString(firstName + " " + lastName);
		try
		{	address.setPersonal(name);
		}
		catch (java.io.UnsupportedEncodingException ex)
		{	Edoceo.getApp().logWarning(1,"UserObject.getEmailAddress(): Invalid encoded user name: "+getUserName()+" (ID: "+getID()+" ).");
		}
		address.setAddress(getEmail());
		return address;
	}
	
	/**
	 * Wraps the full address string in a mailto link whose visible text is "first last".
	 */
	public String getEmailAddressAsHTML()
	{	StringBuffer sb=new StringBuffer();
		sb.append("<a href=\"");
		sb.append("mailto:");
		sb.append(getEmailAddress().toString());
		sb.append("\">");
		sb.append((getFirstName() != null) ? getFirstName() : "");
		sb.append(" ");
		sb.append((getLastName() != null) ? getLastName() : "");
		sb.append("</a>");
		return sb.toString();
	}
	
	public String getCompany()
	{	return (_user!=null)? _user.getCompany(): "";
	}
	
	public String getOffice()
	{	return (_user!=null)? _user.getOffice(): "";
	}

	public String getWorkTel()
	{	return (_user!=null)? _user.getWorkTel(): "";
	}
	
	public String getMobileTel()
	{	return (_user!=null)? _user.getMobileTel(): "";
	}
	
	public String getWorkHours()
	{	return (_user!=null)? _user.getWorkHours(): "";
	}
	
	/**
	 * Formats the stored last logon with the user's locale; a user who never logged on gives a
	 * null date to the formatter.
	 */
	public String getLastLogon()
	{	return DateUtils.getDateInstance(getLocale()).format(_user.getLastLogon());
	}

	public Date getLastLogonDate()
	{	return _user.getLastLogon();
	}

	public Date getInsertionDate()
	{	return _user.getInsertionDate();
	}
	
	public String getPasswordExpiry()
	{	return DateUtils.getDateInstance(getLocale()).format(_user.getPasswordExpiry());
	}
	
	public int getPasswordDuration()
	{	return (_user!=null)? _user.getPasswordDuration(): 0;
	}
	
	public String getPassword()
	{	return _user.getPassword();
	}

	public boolean getFirstLogon()
	{	return _user.getFirstLogon();
	}
	
	public Locale getLocale()
	{	return _user.getLocale();
	}
	
	public boolean isLoginEnabled()
	{	return getDomain().isLoginEnabled();
	}

	public int getUIDLoginAlwaysEnabled()
	{	return getDomain().getUIDLoginAlwaysEnabled();
	}
	
	public User getContact()
	{	return _odbor;
	}
	
	public User getSupport()
	{	return _admin;
	}
	
	/**
	 * Never returns null: without a loaded group, a new empty group from the factory is returned
	 * each time.
	 */
	public UserGroup getUserGroup()
	{	return (_user_group!=null)? _user_group: createUserGroup();
	}
	
	public String getDepartementNumber()
	{	return _user.getDepartementNumber();
	}
	public String getDepartementName()
	{	return _user.getDepartementName();
	}
	public String getCostCentrum()
	{	return _user.getCostCentrum();
	}
	public int getUsrHrID()
	{	return _user.getUsrHrID();
	}
	public String getUsrChiefName()
	{	return _user.getUsrChiefName();
	}
	public boolean isTutor()
	{	return _user.isTutor();
	}
	public boolean isManager()
	{	return _user.isManager();
	}
	public boolean isAdmin()
	{	return _user.isAdmin();
	}
	public boolean isStudent()
	{	return _user.isStudent();
	}

	public boolean isPedagog()
	{	return _user.isPedagog();
	}
	
	public FAQ createFaq()
	{	return createFaq(getDomain().getFaqMessageFactory().createFaqMessage());
	}
	
	/**
	 * A null FAQ record is replaced by a new empty one from the FAQ factory.
	 */
	protected FAQ createFaq(FaqMsgObject object)
	{	if (object!=null)
		{	return new FAQImpl(object);
		}
		return createFaq();
	}
	
	public FAQ[] getFAQs()
	{	try
		{	FaqMsgObject[] objects= getDomain().getFaqMessageFactory().getFaqMessages();
			FAQ[] faqs= new FAQ[objects.length];
			for (int i=0; i<faqs.length; i++)
			{	faqs[i]= createFaq(objects[i]);
			}
			return faqs;
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(1,"getFAQs() failed " + ex.toString(),this);
			return new FAQ[0];
		}
	}
	
	/**
	 * An AppException yields a new empty FAQ rather than null.
	 */
	public FAQ getFAQ(int pid)
	{	try
		{	return createFaq(getDomain().getFaqMessageFactory().getFaqMessage(pid));
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(1,"getFAQ() failed " + ex.toString(),this);
			return createFaq();
		}
	}
	
	public void setCurrentFAQ(FAQ currentFAQ)
	{	_cur_faq=currentFAQ;
	}
	
	/**
	 * Returns the FAQ set by setCurrentFAQ, or a new empty FAQ when none was set.
	 */
	public FAQ getCurrentFAQ()
	{	return (_cur_faq!=null)? _cur_faq: createFaq();
	}
	
	/**
	 * Collects each distinct group name of the given FAQs once, using the name as both key and
	 * value. Hashtable rejects null keys, so a FAQ with a null group throws NullPointerException.
	 */
	public String[] getFAQGroups(FAQ[] faqs)
	{	Hashtable temp=new Hashtable();
		for (int i=0; i<faqs.length; i++)
		{	String grp=faqs[i].getGroup();
			if (!temp.containsKey(grp))
			{	temp.put(grp,grp);
			}
		}
		return (String[])ArrayUtil.toArray(temp,new String[temp.size()]);
	}
	
	/**
	 * Reads any user of the domain by id and wraps it through createUser. An AppException is
	 * logged and returns a new empty user instead of null.
	 */
	public User getAnyUser(int id)
	{	try
		{	return createUser(_domain.getUserFactory().getUser(id));
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(5,"ProfileImpl.getUser(int id) failed:" + ex.getMessage(),this);
			return createUser();
		}
	}
	
	public UserSettings getSettings()
	{	return _user.getSettings();
	}
	
	public int getLastManagerID()
	{	return _user.getLastManagerID();
	}
	
	public void setLastManagerID(int id)
	{	_user.setLastManagerID(id);
	}
	
	//
	//  select Role where Role Type=? and to obj=? (and to group=?)
	//
	protected User[] getUsersInRole(int role_type, Object to_obj, Object to_group)
	{	if (to_group != null)
		//klasicky to_obj jako kurz a to_grag jako skupina
			return getUsersInRole(role_type,to_obj,new Object[] {to_group});
		else
		//klasicky to_obj jako kurz a to_grag jako null
			return getUsersInRole(role_type,to_obj,new Object[0]);
	}
	
	/**
	 * Gathers the users who hold role_type on to_obj, first with no group and then once per entry
	 * of to_group. Each found user is wrapped as a ContactUserImpl. Returns null, not an empty
	 * array, on AppException, which is why callers such as init and getLectors check for null.
	 */
	protected User[] getUsersInRole(int role_type, Object to_obj, Object[] to_group)
	{	try
		{	// users are keyed by ID, so each user is returned only once
			Hashtable temp=new Hashtable();
			// With a null to_obj this first query is skipped, and only the group queries run.
			if (to_obj != null)
			{	RoleObject[] objects = getDomain().getRoleFactory().getRoles(role_type,to_obj,null);
				for (int i=0; i<objects.length; i++)
				{	UserObject user_obj = getDomain().getUserFactory().getUser(objects[i].getUserID());
					//korektne, usery jen ze stejne domeny
					if (user_obj != null)
					{	User user = new ContactUserImpl(user_obj, this);
						// A user found through both the object and a group, or through two groups,
						// is stored under the same Integer id, so the later entry replaces the
						// earlier one.
						temp.put(new Integer(user.getID()), user);
					}
					else
						Edoceo.getApp().logError(1,"readRole() - user ID="+objects[i].getUserID()+" not found",this);
				}
			}

			// to_group must not be null: the single-object overload passes an empty array when it
			// has no group.
			for (int j=0; j<to_group.length; j++)
			{	RoleObject[] objects = getDomain().getRoleFactory().getRoles(role_type,to_obj,to_group[j]);
				for (int i=0; i<objects.length; i++)
				{	UserObject user_obj = getDomain().getUserFactory().getUser(objects[i].getUserID());
					if (user_obj != null)
					{	User user = new ContactUserImpl(user_obj, this);
						temp.put(new Integer(user.getID()), user);
					}
					else
						Edoceo.getApp().logError(1,"readRole() - user ID="+objects[i].getUserID()+" not found",this);

				}
			}
			return (User[])ArrayUtil.toArray(temp,new User[0]);
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(1,ExceptionUtil.formatError("readRole() failed",ex),this);
			return null;
		}
	}
	
	public String formatDate(Date date)
	{	return DateUtils.getDateInstance(getLocale()).format(date);
	}
	
	public String formatDate(long date)
	{	return formatDate(new Date(date));
	}
	
	protected void setEmail(String email)
	{	_user.setEmail(email);
	}
	
	protected void setWorkTel(String tel)
	{	_user.setWorkTel(tel);
	}
	
	protected void setCompany(String company)
	{	_user.setCompany(company);
	}
	
	protected void setOffice(String office)
	{	_user.setOffice(office);
	}
	
	protected void setWorkHours(String workhours)
	{	_user.setWorkHours(workhours);
	}	
	
	public void setDepartementNumber(String deptno)
	{	_user.setDepartementNumber(deptno);
	}
	
	public void setDepartementName(String deptdesc)
	{	_user.setDepartementName(deptdesc);
	}
	
	public void setTitle(String title)
	{
		_user.setTitle(title);
	}
	
	public void setCostCentrum(String costCentrum)
	{	_user.setCostCentrum(costCentrum);
	}
	public void setMobilTel(String mobilTel)
	{	_user.setMobileTel(mobilTel);
	}
	public void setWorkAddress(String workAdress)
	{	_user.setWorkAddress(workAdress);
	}
	public void setHomeAddress(String homeAdress)
	{	_user.setHomeAddress(homeAdress);
	}

	public String getCommand(int cmd)
	{	return SecurityController.getCommand(cmd);
	}

	public Role[] getRoles()
	{	return new Role[0];
	}

	public Role[] getRoleTypes()
	{	return new Role[0];
	}

	public int getCredit()
	{	return _user.getCredit();
	}
	
	public boolean useCredit()
	{	return _user.useCredit();
	}
	public Credit[] getCredits()
	{	return getCredits(_user);
	}

	protected Credit[] getCredits(User user)
	{	return getCredits(((UserImpl)user).getDataObject());
	}
	
	/**
	 * A null user record gives an empty array, and so does an AppException, after logging.
	 */
	private Credit[] getCredits(UserObject user)
	{	try
		{	if (user != null)
			{	CreditObject[] temp= getDomain().getCreditFactory().getCredits(user);
				Credit[] credits= new Credit[temp.length];
				for (int i=0; i<credits.length; i++)
				{	credits[i]= createCredit(temp[i]);
				}
				return credits;
			}
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(1,"Profile/getCredits() failed - " + ex.toString());
		}
			return new Credit[0];
	}
	
	/**
	 * Inserts a credit record for the user first, then adds value to the user's balance and writes
	 * the user. If the insert throws, the balance is left unchanged; if the user update throws
	 * after a successful insert, the record exists without the balance change. Example: a balance
	 * of 10 with value -3 becomes 7.
	 */
	protected void addCredit(UserObject user, int value, String description)
	{	try
		{
			CreditImpl credit= (CreditImpl)createCredit();
			credit.setCreditValue(value);
			credit.setUserID(user.getID());
			credit.setCreateDate(new Date());
			credit.setDescription(description);
			credit.insert();
			user.setCredit(user.getCredit() + value);
			user.update();
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(1,"Profile/addCredit() failed " + ex.toString(),this);
		}
	}
	
	/**
	 * Loads every test result this profile's user has for the course and deletes each one. The
	 * course must be a CourseImpl; an AppException from any delete stops the loop and propagates.
	 */
	public void deleteAllTestResults(Course course) throws AppException
	{	CourseObject kurz= (((CourseImpl)course).getDataObject());
		TestObject[] tests= getDomain().getTestFactory().getTestResults(getDataObject(),kurz);
		for (int i=0; i<tests.length; i++)
		{	tests[i].deleteResult();
		}
	}


	/**
	 * True when the user is logged on now, or when a last logon date has ever been stored.
	 */
	public boolean hasBeenEverLogged(){
		if (isLogon())
			return true;
		if (_user.getLastLogon() != null)
			return true;
		return false;
	}

	
	/**
	 * Resolution order: a non-zero method in the user's settings wins, then a non-zero method in
	 * the group's settings, and otherwise 1. Example: user 0 and group 2 gives 2; both 0 gives 1.
	 */
	public int getAuthorizationMetod(){
		int metod = 1;
		int metodUs = getSettings().getAuthorizationMetod();
		if (metodUs != 0){
			return metodUs;
		}
		int metodGr = getUserGroup().getSettings().getAuthorizationMetod();
		if (metodGr != 0){
			return metodGr;
		}
		return metod;
	}
	
	/*
	 * Metoda pro získání kurzů
	 */
	public CourseObject[] getAllCoursesInDomain()
	{
		try {
			return getDomain().getCourseFactory().getCourses();			
		} catch (AppException ex)
		{	Edoceo.getApp().logError(1,"ProfileImpl.getAllCoursesInDomain() - " + ex.getMessage());
			return new CourseObject[0];
		}
	}
	
	/**
	 * Returns null, after logging, when the course factory throws.
	 */
	public CourseObject getCourseInDomain(int cpid)
	{
		try {
			return getDomain().getCourseFactory().getCourse(cpid);
		} catch (AppException ex)
		{	Edoceo.getApp().logError(1,"ProfileImpl.getCourseInDomain(): cpid + " + cpid + ": " + ex.getMessage());
			return null;
		}
	}	
	
	/**
	 * Wraps a raw course record without assignment, result or CMI data.
	 */
	public Course createCourseInDomain(CourseObject course) {
		return createCourse(course,null,null,null);
	}
	
	/*
	 * Metoda pro získání skupiny uživatelů
	 */
	public UserGroupObject getUserGroupInDomain(int ugid)
	{
		try {
			return getDomain().getUserGroupFactory().getUserGroup(ugid);
		} catch (AppException ex)
		{	Edoceo.getApp().logError(1,"ProfileImpl.getUserGroupInDomain(): ugid + " + ugid + ": " + ex.getMessage());
			return null;
		}
	}
	
	//  COMPARATORS
	//
	public EdoceoComparator createComparator(int id,int type,int[] order,int[] cols,String[] filters)
	{	EdoceoComparator comp=null;
		switch (type)
		{	case 0:
			{	comp=new CGroupComparator(order,cols,filters,this,getLocale(), null);
			} break;
			case 1:
			{	comp=new CourseComparator(order,cols,filters,this,getLocale(),this);
			} break;
			case 3:
			{	// not implemented
				Edoceo.getApp().logError(1,"ProfileImpl.createComparator(...) - Comparator not implemented in ProfileImpl",this);
			} break;
			case 9:
			{	// not implemented
				Edoceo.getApp().logError(1,"ProfileImpl.createComparator(...) - Comparator not implemented in ProfileImpl",this);
			} break;
			case 5:
			{	comp=new UGroupComparator(order,cols,filters,this,getLocale(), null);
			} break;
			case 6:
			{	comp=new UserComparator(order,cols,filters,this,getLocale(), null);
			} break;
			case 7:
			{	comp=new DiscussionComparator(order,cols,filters,this,getLocale(),this);
			} break;
			case 8:
			{	comp=new DiscussionHierarchyComparator(order,cols,filters,this,getLocale());
			} break;
			case 2:
			{	comp=new FAQComparator(order,cols,filters,this,getLocale());
			} break;
			case 16:
				{	comp=new TestComparator(order,cols,filters,this,getLocale(),this);
			} break;
			case 15:
			{	// not implemented
				Edoceo.getApp().logError(1,"ProfileImpl.createComparator(...) - Comparator not implemented in ProfileImpl",this);
			} break;
			case 19:
			{	comp=new CatalogueCourseComparator(order,cols,filters,this,getLocale(),this);
			} break;
			case 20:
			{	comp=new NominationComparator(order,cols,filters,this,getLocale(),this);
			} break;
			case 21:
			{	comp=new TermRequestComparator(order,cols,filters,this,this);
			} break;
			case 22:
			{	// not implemented
				Edoceo.getApp().logError(1,"ProfileImpl.createComparator(...) - Comparator not implemented in ProfileImpl",this);
			} break;
			case 23:
			{	// not implemented
				Edoceo.getApp().logError(1,"ProfileImpl.createComparator(...) - Comparator not implemented in ProfileImpl",this);
			} break;
			default:
			{	Edoceo.getApp().logError(1,"ProfileImpl.createComparator(...) - Bad params - No such comparator",this);
			} break;
		}
		if (comp!=null)
		{	_comparators.put(new Integer(id),comp);
		}
		return comp;
	}

	// method for comparators that needs one extra int-value
	public EdoceoComparator createComparator(int id,int type,int[] order,int[] cols,String[] filters,int objectID)
	{
		EdoceoComparator comp = null;
		switch (type) {
			case 11:
				comp = new UserCoursesComparator(order,cols,filters,this,getLocale(),objectID);
				break;
			case 12:
				comp = new CmiAttemptsComparator(order,cols,filters,this,getLocale(),objectID);
				break;
			case 14:
				comp = new CMIObjectivesComparator(order,cols,filters,this,getLocale(),objectID);
				break;
			default:
				Edoceo.getApp().logError(1,"ProfileImpl.createComparator(...) - Bad params - No such comparator",this);
				break;
		}
		if (comp!=null) {
			_comparators.put(new Integer(id),comp);						
		}
		return comp;
	}
	
	// method for comparators that needs two extra int-value
	public EdoceoComparator createComparator(int id,int type,int[] order,int[] cols,String[] filters,int[] objectID)
	{
		EdoceoComparator comp = null;
		switch (type) {
			case 13:
				comp = new CmiTriesComparator(order,cols,filters,this,getLocale(),objectID[0],objectID[1]);				
				break;
			default:
				Edoceo.getApp().logError(1,"ProfileImpl.createComparator(...) - Bad params - No such comparator",this);
				break;
		}
		if (comp!=null) {
			_comparators.put(new Integer(id),comp);						
		}
		return comp;
	}	
		
	
	/**
	 * Returns null when no comparator was created under id or it was destroyed.
	 */
	public EdoceoComparator getComparator(int id)
	{	return (EdoceoComparator)_comparators.get(new Integer(id));
	}
	
	/**
	 * Does nothing for an unknown id.
	 */
	public void packComparator(int id)
	{	EdoceoComparator comp=(EdoceoComparator)_comparators.get(new Integer(id));
		if (comp!=null)
		{	comp.pack();
		}
	}
	
	public void destroyComparator(int id)
	{	_comparators.remove(new Integer(id));
	}
		
	public abstract Object[] getComparatorData(int comparatorType) throws AppException;
	public abstract Object[] getComparatorData(int comparatorType, int objectID) throws AppException;
	public abstract Object[] getComparatorData(int comparatorType, int[] objectID) throws AppException;
		
	/**
	 * Holds one array of request data on the profile until it is replaced or deleted; getTempData
	 * returns the same reference.
	 */
	public void setTempData(Object[] data)
	{	_tempdata=data;
	}
	
	public Object[] getTempData()
	{	return _tempdata;
	}
	
	public void deleteTempData()
	{	_tempdata=null;
	}

	public long getTotalStudyTime(){
		return 0;
	}
	
	/**
	 * Resolves the ids through the subclass's getUser and getCourse, then defers to the object
	 * overload.
	 */
	public Test getLastTestResult(int userID, int courseID, int tid){
		User user = getUser(userID);
		Course course = getCourse(courseID);
		return getLastTestResult(user, course, tid);
	}
	
	/**
	 * Returns the user's last result for test tid in the course. If there is none, the test
	 * definition itself is wrapped instead. Any exception is logged and answered with a new empty
	 * test.
	 */
	public Test getLastTestResult(User user, Course course, int tid){
		try
		{
			TestObject object;
			object = getDomain().getTestFactory().getLastTestResult(getDataObject(user), getDataObject(course), tid );

			if (object == null)
				object=getDomain().getTestFactory().getTest(tid);
			
			Test test=createTest(object);
			return test;
		}
		catch (Exception ex)
		{	Edoceo.getApp().logError(1,"PedagogProfileImpl.getTestResults(" + tid + ") - "+ex.toString(),this);
			return createTest();
		}
	}
	
	public abstract User getUser(int userID);

	public abstract Course getCourse(int courseID);

	public abstract boolean isMemberOfCourseGroup(int groupID);
	

	/**
	 * Returns the first term request of the nomination whose state is STATE_REQUEST, or null when
	 * none exists or the lookup fails.
	 */
	public TermRequest getTermRequest(Nomination nomination){
		try
		{
			NominationObject nominationObject = getDomain().getNominationFactory().getNomination(nomination.getID());
			
			TermRequestObject[] termRequestObjects = getDomain().getTermRequestFactory().getRequests(nominationObject);
			for (int i=0; i<termRequestObjects.length; i++)
			{	if (termRequestObjects[i].getState()==TermRequest.STATE_REQUEST){
					TermRequest termRequest = (TermRequest)new TermRequestImpl(termRequestObjects[i],this);
					return termRequest;
				}
			}
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(5,"ProfileImpl.getTermRequests( "+nomination+" ) faild: "+ex.toString(),this);
		}
		return null;
	}
	
	/**
	 * Wraps every term request of the nomination regardless of state. On failure an empty array is
	 * returned.
	 */
	public TermRequest[] getAllTermRequests(Nomination nomination){
		try
		{
			NominationObject nominationObject = getDomain().getNominationFactory().getNomination(nomination.getID());
			
			TermRequestObject[] termRequestObjects = getDomain().getTermRequestFactory().getRequests(nominationObject);
			TermRequestImpl[] trs = new TermRequestImpl[termRequestObjects.length];
			
			for (int i=0; i<termRequestObjects.length; i++)
			{
				trs[i] = (TermRequestImpl)new TermRequestImpl(termRequestObjects[i],this);
			}
			return trs;
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(5,"ProfileImpl.getTermRequests( "+nomination+" ) faild: "+ex.toString(),this);
			return new TermRequestImpl[0];
		}
	}
	
	/**
	 * Keeps only requests in STATE_WAIT, in the order the factory returned them.
	 */
	public TermRequest[] getWaitingTermRequest(Nomination nomination){
		try
		{
			NominationObject nominationObject = getDomain().getNominationFactory().getNomination(nomination.getID());
			
			TermRequestObject[] termRequestObjects = getDomain().getTermRequestFactory().getRequests(nominationObject);
			java.util.Vector vec = new java.util.Vector();
			for (int i=0; i<termRequestObjects.length; i++)
			{	if (termRequestObjects[i].getState()==TermRequest.STATE_WAIT){
					TermRequest termRequest = (TermRequest)new TermRequestImpl(termRequestObjects[i],this);
					vec.add(termRequest);
				}
			}
			
			return (TermRequest[])ArrayUtil.toArray(vec, new TermRequest[vec.size()]);
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(5,"ProfileImpl.getTermRequests( "+nomination+" ) failed: "+ex.toString(),this);
		}
		return new TermRequest[0];
	}
	
	public TermRequest[] getTermRequests(Term term){
		try
		{
			TermObject termObject = getDomain().getTermFactory().getTerm(term.getID());
			TermRequestObject[] termRequests = getDomain().getTermRequestFactory().getRequests(termObject);
			TermRequestImpl[] termImpls = new TermRequestImpl[termRequests.length];
			for (int i = 0; i < termRequests.length; i++)
			{
				termImpls[i] = new TermRequestImpl(termRequests[i],this);
			}
			return termImpls;
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(5,"ProfileImpl.getTermRequests( "+term+" ) failed: "+ex.toString(),this);
		}
		return new TermRequest[0];
	}
	
	public TermRequest[] getTermRequests(){
		try
		{
			TermRequestObject[] termRequests = getDomain().getTermRequestFactory().getRequests();
			TermRequestImpl[] termImpls = new TermRequestImpl[termRequests.length];
			for (int i = 0; i < termRequests.length; i++)
			{
				termImpls[i] = new TermRequestImpl(termRequests[i],this);
			}
			return termImpls;
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(5,"ProfileImpl.getTermRequests() failed: "+ex.toString(),this);
		}
		return new TermRequest[0];
	}
	
	/**
	 * Returns the single request linking this nomination and term, or null when there is none or
	 * the lookup fails.
	 */
	public TermRequest getTermRequest(Nomination nomination,Term term){
		try
		{
			NominationObject nominationObject = getDomain().getNominationFactory().getNomination(nomination.getID());
			TermObject termObject = getDomain().getTermFactory().getTerm(term.getID());
			
			TermRequestObject termRequestObject = getDomain().getTermRequestFactory().getRequest(nominationObject,termObject);
			if (termRequestObject == null) return null;
			TermRequest termRequest = (TermRequest)new TermRequestImpl(termRequestObject,this);
			
			return termRequest;
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(5,"ProfileImpl.getTermRequests( "+nomination+" ) faild: "+ex.toString(),this);
		}
		return null;
	}
	
	/**
	 * Returns null when the factory throws; otherwise it wraps whatever the factory returned.
	 */
	public TermRequest getTermRequest(int id){
		TermRequest termRequest = null;
		try
		{
			TermRequestObject termRequestObject = getDomain().getTermRequestFactory().getTermRequest(id);
			
			termRequest = (TermRequest)new TermRequestImpl(termRequestObject,this);
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(5,"ProfileImpl.getTermRequest( "+id+" ) faild: "+ex.toString(),this);
		}
		return termRequest;
	}
	
	public Term[] getTerms(CourseObject course)
	{
		try
		{
			TermObject[] termObject = getDomain().getTermFactory().getTerms(course);			
			TermImpl[] term = new TermImpl[termObject.length];
			for (int i = 0; i < termObject.length; i++)
			{
				term[i] = new TermImpl(termObject[i],this);
			}
			return term;
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(5,"ProfileImpl.getTerms( "+course+" ) failed: "+ex.toString(),this);
		}
		return new Term[0];
	}
	
	public Term[] getTerms(Course course)
	{			
		return getTerms(((BaseCourseImpl)course).getDataObject());
	}
	
	public Term getTerm(int termID){
		try {
			return (Term)new TermImpl(getDomain().getTermFactory().getTerm(termID),this);
		} catch (AppException ex) {
			Edoceo.getApp().logError(5,"ProfileImpl.getTerm( "+termID+" ) failed: "+ex.toString(),this);
			return null;
		}
	}
	
	/**
	 * An invalid term reports 0 free places; otherwise the term request factory computes the free
	 * capacity from the stored term. Failures are logged and also give 0.
	 */
	public int getFreeCapacity(Term term)
	{
		try
		{
			if (term.isTermValid())
			{
				TermObject termObj = getDomain().getTermFactory().getTerm(term.getID());
					return getDomain().getTermRequestFactory().getFreeCapacity(termObj);
			}
			else return 0;			
		}
		catch (AppException e)
		{	Edoceo.getApp().logError(5,"ProfileImpl.getFreeCapacity("+term.getID()+") failed: "+e.toString(),this);
		}
		return 0;
	}
	
	/**
	 * Walks the term's requests in date order and numbers each waiting one. It returns {position
	 * of termRequest among the waiters, total waiters}. Example: states WAIT, REQUEST, WAIT, WAIT
	 * with the target third gives {2,3}. A target that is not waiting, or null, gives position 0.
	 * An invalid term gives {0,0}.
	 */
	public int[] getSequenceOnWaitingListAndCountOnWaitingList(Term term,TermRequest termRequest){
		if (term.isTermValid())
		{
			TermRequest[] termRequests = getTermRequestsByDate(term);
			int pozice = 0;
			int count = 0;
			for (int i = 0; i < termRequests.length; i++){
				if (termRequests[i].getState() == TermRequest.STATE_WAIT){
					count++;
					if (termRequest != null && termRequests[i].getID() == termRequest.getID()){
						pozice = count;
					}
				}
			}							
			return new int[]{pozice,count};
		}
		return new int[2];
	}
	
	/**
	 * Sums the free places of every term of the course; invalid terms and failed lookups add 0.
	 */
	public int getCourseFreeCapacity(CourseObject course)
	{
			Term[] terms = getTerms(course);
			int assigned = 0;
			for (int i = 0; i < terms.length; i++)
			{
				assigned += getFreeCapacity(terms[i]);
			}
		return assigned;
	}

	/**
	 * Sums the stored capacity of every term, without checking whether the terms are valid.
	 */
	public int getCourseTotalCapacity(CourseObject course)
	{
		Term[] terms = getTerms(course);
		int capacity = 0;
		for (int i = 0; i < terms.length; i++)
		{
			capacity += terms[i].getCapacity();
		}
		return capacity;
	}
	
	/**
	 * Picks the term with the earliest start strictly after now. Example: starts yesterday, in 10
	 * days and in 3 days select the 3-day term. With no future start it returns null; an
	 * AppException instead yields a new empty term.
	 */
	public Term getNearestTerm(CourseObject course)
	{
		Date today = new Date();		
		Date start;
		Date nearest = null;
		int termIndex = 0;
		try
		{
			TermObject[] terms = getDomain().getTermFactory().getTerms(course);			
			for (int i = 0; i < terms.length; i++)
			{
				start = terms[i].getStartTime();
				if (nearest == null)
				{
					if (start.after(today))
					{
						nearest = start;
						termIndex = i;
					}										
				}
				else
				{
					if (start.after(today) && start.before(nearest))
					{
						nearest = start;
						termIndex = i;
					}
				}
			}
			Term term = null;
			if (nearest != null)
				term = new TermImpl(terms[termIndex],this);
			return term;
		}
		catch (AppException e)
		{	Edoceo.getApp().logError(5,"ProfileImpl.getNearestTerm() failed: "+e.toString(),this);
		}
		return new TermImpl(getDomain().getTermFactory().createObject(),this);
	}
	
	/**
	 * On AppException this overload returns null, whereas the User, Term and state overloads
	 * return an empty array.
	 */
	public Nomination[] getNominations()
	{	try
			{
				NominationObject[] nomObject = getDomain().getNominationFactory().getNominations();
				Nomination[] nominace = new Nomination[nomObject.length];
				for (int i = 0; i < nomObject.length; i++)
				{
					nominace[i] = (Nomination)new NominationImpl(nomObject[i],this);
				}
				return nominace;
			}
		catch (AppException ex)
			{	Edoceo.getApp().logError(5,"ProfileImpl.getNominations() failed: "+ex.toString(),this);
			}
			return null;
	}
	
	public Nomination[] getNominations(Course course)
	{
		return getNominations (((CourseImpl)course).getDataObject());
	}
	
	public Nomination[] getNominations(CourseObject course)
	{
		try
		{
			NominationObject[] nomObject = getDomain().getNominationFactory().getNominations(course);
			NominationImpl[] nominace = new NominationImpl[nomObject.length];
			for (int i = 0; i < nomObject.length; i++)
			{
				nominace[i] = new NominationImpl(nomObject[i],this);				
			}
			return nominace;
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(5,"ProfileImpl.getNominations( "+course+" ) faild: "+ex.toString(),this);
		}
		return null;				
	}
	
	/**
	 * Returns a nomination only when exactly one exists for the user and course; zero or several
	 * give null.
	 */
	public Nomination getNomination(User user,Course course)
	{
		try
		{
			NominationObject[] nomObject = getDomain().getNominationFactory().getNominations(((UserImpl)user).getDataObject(),((CourseImpl)course).getDataObject());
			if (nomObject.length == 1)
				return (Nomination)new NominationImpl(nomObject[0],this);
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(5,"ProfileImpl.getNomination( "+user+", "+course+" ) faild: "+ex.toString(),this);
		}
		return null;
	}
	
	public Nomination getNomination(int nomID)
	{
		try
		{
			return (Nomination)new NominationImpl(getDomain().getNominationFactory().getNomination(nomID),this);			
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(5,"ProfileImpl.getNomination( "+nomID+" ) faild: "+ex.toString(),this);
		}
		return null;		
	}
	
	public Nomination[] getNominations(int state){
		try
		{
			NominationObject[] nominationObjects = getDomain().getNominationFactory().getNominationState(state);
			Nomination[] nominations = new Nomination[nominationObjects.length];
			for (int i = 0; i < nominations.length; i++){
				nominations[i] = (Nomination)new NominationImpl(nominationObjects[i], this);
			}
			return nominations;
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(3,this.getClass().getName()+".getNominations("+state+") failed: "+ex.toString());
		}
		return new Nomination[0];
	}
	
	public Nomination[] getNominationsForLineManager(int uid){
		try
		{
			NominationObject[] nominationObjects = getDomain().getNominationFactory().getManagerNominations(uid, false);
			Nomination[] nominations = new Nomination[nominationObjects.length];
			for (int i = 0; i < nominations.length; i++){
				nominations[i] = (Nomination)new NominationImpl(nominationObjects[i], this);
			}
			return nominations;
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(3,this.getClass().getName()+".getNominationsForLineManager("+uid+") failed: "+ex.toString());
		}
		return new Nomination[0];
	}
	
	public Nomination[] getNominationsForHRManager(int uid){
		try
		{
			NominationObject[] nominationObjects = getDomain().getNominationFactory().getManagerNominations(uid, true);
			Nomination[] nominations = new Nomination[nominationObjects.length];
			for (int i = 0; i < nominations.length; i++){
				nominations[i] = (Nomination)new NominationImpl(nominationObjects[i], this);
			}
			return nominations;
		}
		catch (AppException ex)
		{	Edoceo.getApp().logError(3,this.getClass().getName()+".getNominationsForHRManager("+uid+") failed: "+ex.toString());
		}
		return new Nomination[0];
	}
	
	public Nomination[] getNominations(User user)
	{
		try
			{
				NominationObject[] nomObject = getDomain().getNominationFactory().getNominations(((UserImpl)user).getDataObject());
				Nomination[] nominace = new Nomination[nomObject.length];
				for (int i = 0; i < nomObject.length; i++)
				{
					nominace[i] = (Nomination)new NominationImpl(nomObject[i],this);
				}
				return nominace;
			}
		catch (AppException ex)
			{	Edoceo.getApp().logError(5,"ProfileImpl.getNominations( "+user+" ) failed: "+ex.toString(),this);
			}
			return new Nomination[0];
	}
	
	public Nomination[] getNominations(Term term)
	{
		try
			{
				NominationObject[] nomObject = getDomain().getNominationFactory().getNomination(((TermImpl)term).getDataObject());
				Nomination[] nominace = new NominationImpl[nomObject.length];
				for (int i = 0; i < nomObject.length; i++)
				{
					nominace[i] = (Nomination)new NominationImpl(nomObject[i],this);
				}
				return nominace;
			}
		catch (AppException ex)
			{	Edoceo.getApp().logError(5,"ProfileImpl.getNominations( "+term+" ) failed: "+ex.toString(),this);
			}
			return new Nomination[0];
	}
	
	public Nomination[] getNominationsByDate(Term term)
	{
		try
			{
				NominationObject[] nomObject = getDomain().getNominationFactory().getNominationsByDate(((TermImpl)term).getDataObject());
				Nomination[] nominace = new NominationImpl[nomObject.length];
				for (int i = 0; i < nomObject.length; i++)
				{
					nominace[i] = (Nomination)new NominationImpl(nomObject[i],this);
				}
				return nominace;
			}
		catch (AppException ex)
			{	Edoceo.getApp().logError(5,"ProfileImpl.getNominationsByDate( "+term+" ) failed: "+ex.toString(),this);
			}
			return new Nomination[0];
	}
	
	public TermRequest[] getTermRequestsByDate(Term term)
	{
		try
			{
				TermRequestObject[] termReqObject = getDomain().getTermRequestFactory().getTermRequestsByDate(((TermImpl)term).getDataObject());
				TermRequest[] request = new TermRequestImpl[termReqObject.length];
				for (int i=0; i<termReqObject.length; i++)
				{
					request[i] = (TermRequest)new TermRequestImpl(termReqObject[i],this);
				}
			return request;
			}
		catch (AppException ex)
			{	Edoceo.getApp().logError(5,"ProfileImpl.getTermRequestsByDate( "+term+" ) failed: "+ex.toString(),this);
			}
		return new TermRequest[0];
	}
	
	/**
	 * Allows one nomination per user and course: if this profile's user already has one, it throws
	 * DUPLICATE_NOMINATION. Otherwise it fills a new object with the course, user, both managers
	 * and STATE_REQUEST. No save is called here, and manager1 and manager2 must not be null.
	 */
	public Nomination createNomination(CourseObject course,User manager1,User manager2) throws AppException
	{
		if (getDomain().getNominationFactory().getNominations(getDataObject(),course).length == 0)
		{
			NominationObject nomo = getDomain().getNominationFactory().createObject();
			nomo.setCourseID(course.getID());
			nomo.setUserID(getID());
			nomo.setManager1ID(manager1.getID());
			nomo.setManager2ID(manager2.getID());
			nomo.setState(Nomination.STATE_REQUEST);
			return (Nomination)new NominationImpl(nomo,this);			
		}
		else
		{
			throw new AppException(AppException.DUPLICATE_NOMINATION,"User already has nomination on course.");
		}
	}
	
	public Nomination createNomination()
	{	return (Nomination)new NominationImpl(getDomain().getNominationFactory().createObject(), this);
	}
		
	/**
	 * Allows one request per nomination and term, otherwise it throws DUPLICATE_TERM_REQUEST. The
	 * new request only gets the two ids set, and no save is called here.
	 */
	public TermRequest createTermRequest(Nomination nomination,Term term) throws AppException
	{
		NominationObject nominationObject = getDomain().getNominationFactory().getNomination(nomination.getID());
		TermObject termObject = getDomain().getTermFactory().getTerm(term.getID());
		if (getDomain().getTermRequestFactory().getRequest(nominationObject,termObject) == null)
		{
			TermRequestObject termRequestObject = getDomain().getTermRequestFactory().createObject();
			termRequestObject.setNominationID(nomination.getID());
			termRequestObject.setTermID(term.getID());
			return (TermRequest)new TermRequestImpl(termRequestObject,this);
		}
		else
		{
			throw new AppException(AppException.DUPLICATE_TERM_REQUEST,"Jeden uzivatel muze mit pouze jednu zadost o termin na nominaci a termin!");
		}
	}
	
	/**
	 * Lists the users holding the HR manager role on the course. A missing user becomes an empty
	 * user through getAnyUser instead of being dropped.
	 */
	public User[] getHRManagerRoles(CourseObject course)
	{
		try
			{

				RoleObject[] roleHR = getDomain().getRoleFactory().getRoles(Role.ROLE_TYPE_MANAGER_HR,Role.OBJECT_TYPE_COURSE,course.getID());
				User[] hrManager = new User[roleHR.length];
				for (int i=0; i<hrManager.length; i++){				 
					 hrManager[i] = getAnyUser(roleHR[i].getUserID());
				}
			return hrManager;
			}
		catch (AppException ex)
			{	Edoceo.getApp().logError(3,"ProfileImpl.getHRManagerRoles( "+course+") faild: "+ex.toString(),this);
			}
		return new User[0];
	}
	
	/**
	 * Lists the manager-role holders over this user's group id, resolved the same way as
	 * getHRManagerRoles.
	 */
	public User[] getManagerUserGroupRoles()
	{
		try
			{

				RoleObject[] roleLN = getDomain().getRoleFactory().getRoles(Role.ROLE_TYPE_MANAGER,Role.OBJECT_TYPE_USERGROUP,this.getGroupID());
				User[] lineManager = new User[roleLN.length];
				for (int i=0; i<lineManager.length; i++){				 
					 lineManager[i] = getAnyUser(roleLN[i].getUserID());
				}
			return lineManager;
			}
		catch (AppException ex)
			{	Edoceo.getApp().logError(3,"ProfileImpl.getManagerUserGroupRoles() faild: "+ex.toString(),this);
			}
		return new User[0];
	}

	/**
	 * Delegates to the subclass's getUser for this profile's own id.
	 */
	public UserStatistics getStatistics(AdvancedProfile profile,boolean refresh)
	{	return getUser(getID()).getStatistics(profile,refresh);
	}

	/**
	 * The four getSys* methods share one pattern: take the single system role from the role
	 * factory and wrap its user as a plain UserImpl. They return null when the role is missing or
	 * the lookup fails.
	 */
	public User getSysLector()
	{
	try
		{
			RoleObject role = getDomain().getRoleFactory().getSystemLector();
			if (role == null)
			{
				return null;
			}
			else
			{
			 UserObject userobj; 
			 userobj = getDomain().getUserFactory().getUser(role.getUserID());
			 User user;
			 user =(User) new UserImpl (userobj,this);
			 return user;
			}
		}
	catch (AppException ex)
		{	Edoceo.getApp().logError(1,ExceptionUtil.formatError("readRole() failed",ex),this);
			return null;
		}
	}
	
	public User getSysManager()
	{
	try
		{
			RoleObject role = getDomain().getRoleFactory().getSystemManager();
			if (role == null)
			{
				return null;
			}
			else
			{
			 UserObject userobj; 
			 userobj = getDomain().getUserFactory().getUser(role.getUserID());
			 User user;
			 user =(User) new UserImpl (userobj,this);
			 return user;
			}
		}
	catch (AppException ex)
		{	Edoceo.getApp().logError(1,ExceptionUtil.formatError("readRole() failed",ex),this);
			return null;
		}
	}
	
	public User getSysAdmin()
	{
	try
		{
			RoleObject role = getDomain().getRoleFactory().getSystemAdmin();
			if (role == null)
			{
				return null;
			}
			else
			{
			 UserObject userobj; 
			 userobj = getDomain().getUserFactory().getUser(role.getUserID());
			 User user;
			 user =(User) new UserImpl (userobj,this);
			 return user;
			}
		}
	catch (AppException ex)
		{	Edoceo.getApp().logError(1,ExceptionUtil.formatError("readRole() failed",ex),this);
			return null;
		}
	}
	
	public User getSysPedagog()
	{
	try
		{
			RoleObject role = getDomain().getRoleFactory().getSystemPedagog();
			if (role == null)
			{
				return null;
			}
			else
			{
			    UserObject userobj; 
			    userobj = getDomain().getUserFactory().getUser(role.getUserID());
			    User user;
			    user =(User) new UserImpl (userobj,this);
			    return user;
			}
		}
	catch (AppException ex)
		{	Edoceo.getApp().logError(1,ExceptionUtil.formatError("readRole() failed",ex),this);
			return null;
		}
	}

	/**
	 * True when the user holds at least one HR manager role on a course object; an AppException is
	 * logged and counts as false.
	 */
	public boolean isManagerHR()
	{
		try{
			RoleObject[] roles = _domain.getRoleFactory().getRoles(_user,Role.ROLE_TYPE_MANAGER_HR,Role.OBJECT_TYPE_COURSE);
			if (roles.length >0 ) return true;
			else return false;
		}
		catch(AppException e)
		{
			Edoceo.getApp().logError(5,"ProfileImpl.isManagerHR() failed:" + e.getMessage(),this);
			return false;
		}
	}
	
	public boolean isOdbor()
	{
		try{
			RoleObject[] roles = _domain.getRoleFactory().getRoles(_user,Role.ROLE_TYPE_ODBOR,Role.OBJECT_TYPE_COURSE);
			if (roles.length >0 ) return true;
			else return false;
		}
		catch(AppException e)
		{
			Edoceo.getApp().logError(5,"ProfileImpl.isOdbor() failed:" + e.getMessage(),this);
			return false;
		}
	}
	
	/**
	 * Promotes one waiting applicant when the term has free capacity and its waiting list is open.
	 * Candidates are taken in date order, and a candidate is chosen only if its nomination has no
	 * term request already in STATE_REQUEST. Example: if the first waiter already holds a pending
	 * request for another term, the second waiter is promoted.
	 */
	public void updateWaitingList(Term term) throws AppException{
		if (getFreeCapacity(term) <= 0 || term.isWaitingListClosed())
			return;
		
		TermRequest[] termRequests = getTermRequestsByDate(term);
		
		TermRequestImpl waitingTerm = null;
		for (int i = 0; i < termRequests.length; i++)
		{	
			if (termRequests[i].getState() == TermRequest.STATE_WAIT && getTermRequest(getNomination(termRequests[i].getNominationID())) == null)
			{
				waitingTerm = (TermRequestImpl)termRequests[i];
				break;
			}
		}
		
		if (waitingTerm != null){
			// Both records are saved: the term request becomes a request and the nomination
			// becomes STATE_REQUEST_ANY_TERM. The mails go out only after both saves have
			// succeeded.
			waitingTerm.setState(TermRequest.STATE_REQUEST);
			waitingTerm.save();
			NominationImpl nomWaiting = (NominationImpl)getNomination(waitingTerm.getNominationID());
			nomWaiting.setState(Nomination.STATE_REQUEST_ANY_TERM);
			nomWaiting.save();
			
			Edoceo.getApp().logInfo(3,"User (ID: "+nomWaiting.getUser().getID()+") was taken from waiting list (term request ID: "+waitingTerm.getID()+", term: "+term.getID()+", course: "+term.getCourse().getID()+").",this);

			// First mail: from the applicant's first manager to the applicant, in the applicant's
			// locale, with course title, date range, address and place.
			String[] params = new String[] {nomWaiting.getCourse().getTitle(),StringUtils.formatDateTime(term.getStartTime())+" - "+StringUtils.formatDateTime(term.getEndTime()), term.getAddress(), term.getPlace()};
			String message = Edoceo.getApp().getEmailTemplate("email.template.registration.from.list.message",nomWaiting.getUser().getLocale(),params);
			String subject = Edoceo.getApp().getEmailTemplate("email.template.registration.from.list.subject", nomWaiting.getUser().getLocale(),null);
			EdoceoMailer.sendHtmlMail(nomWaiting.getManager1().getEmailAddress(), nomWaiting.getUser().getEmailAddress(), message, subject);
			
			// Second mail: to the first manager in that manager's locale, with the applicant's
			// mailto link added in front. It is sent from the system admin's address, or this
			// profile's own address when no system admin exists.
			params = new String[] {nomWaiting.getUser().getEmailAddressAsHTML(),nomWaiting.getCourse().getTitle(),StringUtils.formatDateTime(term.getStartTime())+" - "+StringUtils.formatDateTime(term.getEndTime()), term.getAddress(), term.getPlace()};
			message = Edoceo.getApp().getEmailTemplate("email.template.lm.assent.term.message", nomWaiting.getManager1().getLocale(),params);
			subject = Edoceo.getApp().getEmailTemplate("email.template.lm.assent.term.subject", nomWaiting.getManager1().getLocale(),null);
			User sysAdmin = getSysAdmin();
			InternetAddress from = (sysAdmin != null) ? sysAdmin.getEmailAddress() : getEmailAddress();
			EdoceoMailer.sendHtmlMail(from, nomWaiting.getManager1().getEmailAddress(), message, subject);
		}
	}
	
	/**
	 * Recursion happens at most once per call: after the stale cache is cleared, the recursive
	 * call takes the null branch and builds a fresh object.
	 */
	public DomainAvaible getDomainAvaible()
	{
		// a new DomainAvaible object is created when the domain or the locale has changed
		if (_domainAvaible == null)
		{
			_domainAvaible = Edoceo.getApp().getSystem().getDomainAvaible(getDomainName());
			_domainAvaible.setDefautLocale(getLocale());
			_domainAvaible.setDefautUserType(getType());
		}
		else
		{
			if (!_domainAvaible.getDefaultDomainName().equals(getDomainName()) || !_domainAvaible.getDefautLocale().equals(getLocale()))
			//different domain or changed locale - _domainAvaible must be recreated
			{
				_domainAvaible = null;
				return getDomainAvaible();
			}			
		}
		return _domainAvaible;
	}
	
	/**
	 * Resolves each qualification assigned to this user through getQualification, so an entry is
	 * null when the qualification record no longer exists.
	 */
	public Qualification[] getAssignQualification()
	{
		try
		{
			QualificationAssignObject[] obj = getDomain().getQualificationAssignFactory().getQualificationAssign(getID());
			Qualification[] returned = new Qualification[obj.length];
			for (int i=0; i< returned.length; i++)
			{
				returned[i] = getQualification(obj[i].getQualificationID());
			}
			return returned;
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(5,"ProfileImpl.getAssignQualification() failed: " + ex.toString(),this);
			return new Qualification[0];
		}
	}
	
	public Qualification getQualification(int id){
		try
		{
			QualificationObject obj = getDomain().getQualificationFactory().getQualification(id);
			if (obj == null) return null;
			return (Qualification)new QualificationImpl(obj);
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(5,"ProfileImpl.getQualification("+id+") failed: " + ex.toString(),this);
			return null;
		}
	}
	
	/**
	 * True when an assignment record exists for this user and the qualification; failures count as
	 * false.
	 */
	public boolean hasAssignQualification(Qualification qualification)
	{
		try
		{
			QualificationAssignObject obj = getDomain().getQualificationAssignFactory().getQualificationAssign(getID(),qualification.getID());
			if (obj != null) return true;
			else return false;
		}
		catch(AppException ex)
		{
			Edoceo.getApp().logError(5,"ProfileImpl.hasAssignQualification( "+qualification+") failed: " + ex.toString(),this);
			return false;
		}
	}
	
	/**
	 * Same resolution as getAssignQualification but for any user; a null user gives an empty
	 * array.
	 */
	public Qualification[] getQualifications(User usr)
	{
		if (usr != null)
		{
			try
			{
				QualificationAssignObject[] obj = getDomain().getQualificationAssignFactory().getQualificationAssign(usr.getID());
				Qualification[] qualifications = new Qualification[obj.length];
				for (int i=0; i<obj.length; i++)
				{
					qualifications[i]= getQualification(obj[i].getQualificationID());
				}
				return qualifications;
			}
			catch (AppException ex)
			{	Edoceo.getApp().logError(5,"AdvanceProfileImpl.getQualifications( "+usr+" ) failed: "+ex.toString(),this);
			}
		}
		return new Qualification[0];
	}
	
	/**
	 * Asks the domain's user factory to reload its cached users, so later getAnyUser calls see
	 * current records.
	 */
	public void refreshBufferedUserFactoryCache(){
		getDomain().getUserFactory().refreshUsersCache();
	}
	
	public InfoHtmlMsgObject createHtmlMsg(){
		return getDomain().getInfoHtmlMessageFactory().createMessage();
	}
	
	public abstract Course[] getCourses();

	public abstract CourseGroup[] getCourseGroups();

	public abstract CourseGroup getCourseGroup(int groupID);

	public Course[] getCourses(int[] cids)
	{
		System.out.println("getCourses(int [] cids) NOT IMPLEMENTED !!!");
		return new Course[0];
	}
	
}
