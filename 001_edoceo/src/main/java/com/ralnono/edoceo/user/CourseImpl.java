/*
 * Represents one course as seen through a single learner's profile. It combines the course record
 * with an optional assignment, an optional enrolment result and an optional CMI core record. The
 * constructor works out the effective validity window, credit, enabled flag, mandatory flag and a
 * numeric status from these records, and the enrolment result takes precedence over the
 * assignment. merge folds in further assignments later. The status predicates all read through
 * getStatus. The deleteEnrol family removes the stored enrolment records and drops the status
 * back, and the role lookups resolve lector and pedagog users through the profile's domain
 * factories.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.CMIStatus;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.domain.CMICoreObject;
import com.ralnono.edoceo.domain.CourseAssignObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.RoleObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.ExceptionUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class CourseImpl extends BaseCourseImpl
{
  private CourseAssignObject _assign;
  private CourseResultObject _result;
  private CMICoreObject      _cmiCore;
	/**
	 * Status codes set in this class: 0 with neither assignment nor enrolment, 1 for a mandatory
	 * assignment, 3 for a non-mandatory one, 4 for an enrolment not yet absolved and 5 for an
	 * absolved one.
	 */
	private int         _status;
	private boolean     _enabled;
  private boolean     _mandatory;
  private boolean     _mustNominate;
	private Date        _valid_from;
	private Date        _valid_to;
  private int         _credit;
  /**
   * Group IDs of the assignments behind this course; it is empty for a direct assignment and grows
   * with each merge from a group.
   */
  private int[]       _assignGroupIDs;

  public CourseImpl( CourseObject course, CourseAssignObject assign, CourseResultObject result, CMICoreObject cmiCore, ProfileImpl profile )
  {
    super(course, profile);

    _assign = assign;
    _result = result;
    _cmiCore = cmiCore;

    _status         = 0;
    _enabled        = course.enabled();
    _mandatory      = false;
    _mustNominate   = false;
    _valid_from     = course.getValidFrom();
    _valid_to       = course.getValidTo();
    _credit         = course.getCredit();
    _assignGroupIDs = new int[0];

    // An assignment can only narrow the course's window, because the later start and the earlier
    // end win: a course open from day 10 to 100, assigned for days 20 to 120, ends up open from
    // day 20 to day 100. A null date on either side leaves the other side's date in force.
    if ( assign != null )
    {
      if ( assign.isGroup() )
        _assignGroupIDs = new int[] { assign.getGroupID() };

      Date valid_from = assign.getValidFrom();

      if ( valid_from != null  )
      {
        if ( _valid_from != null )
        {
          if ( _valid_from.before( valid_from ) )
            _valid_from = valid_from;
        }
        else
          _valid_from = valid_from;
      }

      Date valid_to = assign.getValidTo();

      if ( valid_to != null )
      {
        if ( _valid_to != null )
        {
          if ( _valid_to.after( valid_to ) )
            _valid_to = valid_to;
        }
        else
          _valid_to = valid_to;
      }

      // The assignment's credit replaces the course credit outright, even when it is lower or
      // zero.
      _credit = assign.getCredit();

      if ( !assign.enabled() )
        _enabled = false;

      if ( assign.mandatory() == true )
      {
        _mandatory = true;
        setStatus( 1 );
      }
      else
      {
        setStatus( 3 );
      }

      _mustNominate = assign.isMustNominate();
    }

    // This runs after the assignment block, so an enrolment with an ID above 0 overrides the 1 or
    // 3 set there with 4 or 5. A result whose enrolment ID is 0 leaves the status as the
    // assignment set it.
    if ( _result != null && getEnrollmentID() > 0 )
    {
      setStatus( _result.absolved() ? 5 : 4 );

      if ( !_result.enabled() )
        _enabled = false;
    }
	}

	protected CourseImpl( CourseImpl course )
	{
		super( course );
		rewrite( course );
  }

	/**
	 * Every field is copied by reference, so this object and the source share the same assignment,
	 * result and CMI objects and the same group-ID array. merge replaces that array instead of
	 * writing into it, so merging into one copy does not change the other.
	 */
	public void rewrite( CourseImpl course )
	{
		super.rewrite( course );

		_assign = course._assign;
		_result = course._result;
		_cmiCore = course._cmiCore;
		_status = course._status;
		_enabled = course._enabled;
    _mandatory = course._mandatory;
    _valid_from = course._valid_from;
    _valid_to = course._valid_to;
    _credit = course.getCredit();
    _assignGroupIDs = course._assignGroupIDs;
    _mustNominate = course.isMustNominate();
  }

  //*******************************************************************
	//  getters & setters
	//*******************************************************************

  public CourseObject getDataObject()
  {
    return super.getDataObject();
  }

  protected CourseResultObject getResultObject()
  {
    return _result;
  }

  protected CourseAssignObject getAssignObject()
  {
    return _assign;
  }

  public CMICoreObject getCMICoreObject()
  {
    return _cmiCore;
  }

	/**
	 * An ID of 0 doubles as "not enrolled", and the constructor relies on it when deciding whether
	 * the result counts.
	 */
	public int getEnrollmentID()
	{
    return _result != null ? _result.getEnrollmentID() : 0;
	}

	/**
	 * An external course whose CMI record reports completed or passed reads as 5 whatever _status
	 * holds. isAbsolved, isNew, isSelected and the removeCourseEnrol guards therefore all treat it
	 * as absolved, while _status itself stays unchanged.
	 */
	public int getStatus()
	{
    if (isExternal() && getCMICoreObject()!=null)
    {
      CMIStatus cmistatus = getCMICoreObject().getStatus();
      if (cmistatus!=null && (cmistatus.isCompleted()||cmistatus.isPassed()))
        return 5;
    }
		return _status;
	}

	public int getCredit()
	{
		return _credit;
	}

	public boolean isMandatory()
	{
		return _mandatory;
  }

	public boolean isEnabled()
	{
		return _enabled;
  }

	public boolean isNew()
	{
    switch( getStatus() )
    {
      case 1:
      case 3:

        return true;

      default:

        return false;
    }
  }

	/**
	 * Status 3 counts as selected only when the assignment requires nomination. isOther covers the
	 * remaining status-3 case, so the two never both hold.
	 */
	public boolean isSelected()
	{
    switch( getStatus() )
    {
      case 1:
      case 4:

        return true;

      case 3:

        return isMustNominate();

      default:

        return false;
    }
  }

	public boolean isActive()
	{
    return getStatus() == 4;
  }

	public boolean isAbsolved()
	{
    return getStatus() == 5;
  }

	public boolean isOther()
	{
    return ( getStatus() == 3 && !isMustNominate() );
  }

	public String getValidFrom()
	{
    return DateUtils.getDateInstance(getProfile().getLocale()).format( _valid_from );
	}

	public String getValidTo()
	{
    return DateUtils.getDateInstance(getProfile().getLocale()).format( _valid_to );
  }

	public String getStartLearn()
	{
    Date date = _result != null ? _result.getStartLearn() : null;
    return DateUtils.getDateInstance(getProfile().getLocale()).format( date );
  }

  /**
   * Returns the epoch (0 ms) when there is no result, whereas getEndLearnDate returns null in that
   * case.
   */
  public Date getStartLearnDate()
  {
    return _result != null ? _result.getStartLearn() : new Date(0);
  }

  public String getEndLearn()
	{
    Date date = _result != null ? _result.getEndLearn() : null;
    return DateUtils.getDateInstance(getProfile().getLocale()).format( date );
  }

  public Date getEndLearnDate()
  {
    return _result != null ? _result.getEndLearn() : null;
  }

	public boolean isUrgent()
	{
		if (_valid_to != null)
		{
			Date now     = new Date();
			// Five days in milliseconds is 86400 × 1000 × 5 = 432,000,000, which still fits in an
			// int. The course is urgent only while now falls strictly inside the last five days
			// before _valid_to.
			Date urgent  = new Date(_valid_to.getTime() - (86400*1000*5)); //5dagar

			if (now.after(urgent) && now.before(_valid_to))
				return true;
			else
				return false;
		}

		return false;
  }

  public boolean isMustNominate()
  {
    return _mustNominate;
  }

  public boolean isValid()
	{
		Date now = new Date();

		// Both bounds are inclusive, so now equal to _valid_from or _valid_to still counts as
		// valid. A missing bound, or an ID of 0 or below, makes the course invalid, unlike
		// isExpired and isNotYetActive, which treat a missing bound as open.
		if (getID() > 0 && _valid_from != null && _valid_to != null && _valid_from.after(now) == false && _valid_to.before(now) == false)
			return true;

		return false;
  }

  public boolean isExpired()
  {
    if (_valid_to != null)
    {
      Date now = new Date();
      return now.after(_valid_to);
    }
    return false;
  }

	public boolean isNotYetActive()
	{
    if ( getID() > 0 )
    {
      Date now = new Date();

      if ( _valid_from != null && _valid_from.after(now) )
        return true;
    }

		return false;
  }

  public int getConditionID()
  {
    return _assign != null ? _assign.getConditionID() : 0;
  }

  public int[] getGroupID()
  {
    return _assignGroupIDs;
  }

	/**
	 * Mandatory courses sort first. Ties are ordered by the course record's own valid-to date
	 * through DateUtils.compareTo, not by the assignment-adjusted _valid_to.
	 */
	public int compareTo( Object obj )
	{
    BaseCourseImpl comp = (BaseCourseImpl)obj;

    if (isMandatory() != comp.isMandatory())
			return isMandatory() ? -1 : 1;
		else
		{
			return DateUtils.compareTo(getDataObject().getValidTo(),comp.getDataObject().getValidTo());
    }
	}

  //Merge the given course into this one
  public void merge(CourseImpl course)
  {
    // Only the other course's assignment is used; its result, CMI record, credit and status are
    // not taken over.
    merge(course.getAssignObject());
  }

  //Merge the given assiggnObject into this one
  public void merge(CourseAssignObject assign)
  {
    //Enabled state
    if (assign.enabled() == false)
      _enabled = false;

    //ValidFrom
    Date valid_from = assign.getValidFrom();
    // Unlike the constructor, merging widens the window because the earlier start and the later
    // end win: windows of days 20–100 and 10–90 merge to days 10–100.
    if (valid_from != null )
		{
      if (_valid_from != null)
      {
        if (valid_from.before(_valid_from))
          _valid_from = valid_from;
      }
      else
        _valid_from = valid_from;
    }

    //ValidTo
    Date valid_to = assign.getValidTo();
		if (valid_to != null)
		{
			if (_valid_to != null)
			{
        if (valid_to.after(_valid_to))
				  _valid_to = valid_to;
			}
			else
				  _valid_to = valid_to;
    }

    //Mandatory
    if (assign.mandatory() && !isMandatory())
    {
      _mandatory = true;
      // This reads _status directly rather than getStatus, so an enrolled or absolved course keeps
      // its 4 or 5. Only an optional course with status 3 becomes 1.
      if (_status == 3)
        _status = 1;
    }

    //GroupID - If this is a merge from a group
    int gid = assign.getGroupID();
    if (gid>0)
    {
      if (_assignGroupIDs.length==0)
        _assignGroupIDs = new int[] {gid};
      else
      {
        // The array is replaced, never written into, so a copy made by rewrite keeps its old
        // contents. For example, [7] merged with group 9 becomes [7, 9].
        int[] gids = _assignGroupIDs;
        _assignGroupIDs = new int[gids.length+1];
        System.arraycopy(gids, 0, _assignGroupIDs, 0, gids.length);
        _assignGroupIDs[_assignGroupIDs.length-1] = gid;
      }
    }

    // The last merged assignment decides nomination and overwrites earlier values; merge never
    // touches the credit.
    _mustNominate = assign.isMustNominate();
  }

  public Date getValidToDate()
  {
    return _valid_to;
  }

  public Date getValidFromDate()
  {
    return _valid_from;
  }

	//*******************************************************************
	//  gateway methods
	//*******************************************************************

	protected void setStatus( int status )
	{
		_status = status;
	}

  protected void setResultObject( CourseResultObject result )
  {
    _result = result;
  }

  protected void setCMICoreObject( CMICoreObject cmiCore )
  {
    _cmiCore = cmiCore;
  }

	protected void setValidFrom( Date date )
	{
		this._valid_from = date;
	}

	protected void setValidTo( Date date )
	{
		this._valid_to = date;
  }

	/**
	 * An empty or null string clears the start, which makes isValid false and isNotYetActive
	 * false. A non-empty string is parsed with the profile's locale, so it must match that
	 * locale's date format.
	 */
	public void setValidFrom( String date ) throws ParseException
	{
		if ( date != null && date.length() > 0 )
		{
      DateUtils formatter = DateUtils.getDateInstance(getProfile().getLocale());

			setValidFrom( formatter.parse( date ) );
		}
		else
			setValidFrom( (Date)null );
	}

	/**
	 * Clearing the end makes isValid false and stops isExpired and isUrgent from ever reporting
	 * true.
	 */
	public void setValidTo( String date ) throws ParseException
	{
		if ( date != null && date.length() > 0 )
		{
			DateUtils formatter = DateUtils.getDateInstance(getProfile().getLocale());

			setValidTo( formatter.parse( date ) );
		}
		else
			setValidTo( (Date)null );
  }

  /**
   * The CMI record is removed before the result. The status drops to 3 only when a result existed,
   * and this happens even for a course that was mandatory.
   */
  protected void deleteEnrol() throws AppException
  {
    if (getCMICoreObject() != null)   //SCORM 1.2 ?
    {
      getCMICoreObject().delete();
      setCMICoreObject(null);
    }
    if ( getResultObject() != null )
    {
      getResultObject().delete();
      setResultObject( null );
      setStatus( 3 ) ;
    }
  }

  public boolean removeCourseEnrol(StudentProfileImpl student) throws AppException
  {
    // The guard goes through getStatus, so a course completed via its CMI record also refuses
    // removal. Test results are deleted before the enrolment records.
    if ( isAbsolved() == false )
    {
      student.deleteAllTestResults(this);
      deleteEnrol(); //Crappy! No checks on grounds of student-access etc!!!
      return true;
    }
    return false;
  }

  public boolean removeCourseEnrol(ProfileImpl student) throws AppException
  {
    if ( isAbsolved() == false )
    {
      student.deleteAllTestResults(this);
      deleteEnrol(); //Crappy! No checks on grounds of student-access etc!!!
      return true;
    }
    return false;
  }

  /**
   * Same absolved guard as the other variants, but test results are left in place.
   */
  public boolean removeCourseEnrol() throws AppException
  {
    if (isAbsolved() == false)
    {
      deleteEnrol();
      return true;
    }
    return false;
  }

  /**
   * Skips the absolved check entirely and leaves test results in place.
   */
  public boolean removeCourseEnrolAlways() throws AppException
  {
    deleteEnrol();
    return true;
  }

  //*********************************************
  // Roles
  //*********************************************
  public User[] getLector()
  {
    try
    {
      // A failed role query is logged and yields an empty array. A failure inside getUsersInRole
      // also ends as an empty array, since it signals with null.
      RoleObject[] objects = getProfile().getDomain().getRoleFactory().getRoles(Role.ROLE_TYPE_LECTOR, getDataObject());
      User[] users = getUsersInRole(objects);
      return users != null ? users : new User[0];
    }
    catch (AppException ex)
    {
      Edoceo.getApp().logError(1, ExceptionUtil.formatError("readRole() failed", ex), getProfile());
      return new User[0];
    }
  }

  public User[] getPedagog()
  {
    try
    {
      RoleObject[] objects = getProfile().getDomain().getRoleFactory().getRoles(Role.ROLE_TYPE_PEDAGOG, getDataObject());
      User[] users = getUsersInRole(objects);
      return users != null ? users : new User[0];
    }
    catch (AppException ex)
    {
      Edoceo.getApp().logError(1, ExceptionUtil.formatError("readRole() failed", ex), getProfile());
      return new User[0];
    }
  }

  public User[] getLectorGroup()
  {
    Vector tmp = new Vector();
    CourseGroup cgs[] = getUserCourseGroups();
    for ( int i = 0; i < cgs.length; i++ )
    {
      // Only the first lector of each group containing this course is taken, so a user who is
      // first lector in several such groups appears once per group.
      if (cgs[i].getLector().length>0)
        tmp.addElement(cgs[i].getLector()[0]);
    }

    return (User[]) ArrayUtil.toArray(tmp, new User[0]);
  }

  public User[] getPedagogGroup()
  {
    Vector tmp = new Vector();
    CourseGroup cgs[] = getUserCourseGroups();
    for ( int i = 0; i < cgs.length; i++ )
    {
      if (cgs[i].getPedagog().length>0)
        tmp.addElement(cgs[i].getPedagog()[0]);
    }

    return (User[]) ArrayUtil.toArray(tmp, new User[0]);
  }

  private CourseGroup[] getUserCourseGroups()
  {
    CourseGroup[] groups = getProfile().getCourseGroups();
    Vector temp = new Vector();

    for ( int i = 0; i < groups.length; i++ )
    {
      Course[] courses =  groups[i].getCourses();
      for(int index=0;index<courses.length;index++)
      {
        // Groups are matched by course ID, so a group listing this course more than once is added
        // once per match.
        if(courses[index].getID() == getID())
          temp.addElement(groups[i]);
      }
    }
    return (CourseGroup[]) ArrayUtil.toArray( temp, new CourseGroup[0] );
  }

  private User[] getUsersInRole(RoleObject[] objects)
  {
    try
    {
      // The table is keyed by user ID, so a user who holds the role through several role records
      // is returned once. Role records whose user cannot be found are logged and skipped.
      Hashtable temp = new Hashtable();
      for (int i=0;i<objects.length;i++)
      {
        UserObject user_obj = getProfile().getDomain().getUserFactory().getUser(objects[i].getUserID());

        if (user_obj!=null)
        {
          User user = new ContactUserImpl(user_obj, getProfile());
          temp.put(new Integer(user.getID()), user);
        }
        else
          Edoceo.getApp().logError(1, "readRole() - user ID="+objects[i].getUserID()+" not found", getProfile());
      }
      return (User[]) ArrayUtil.toArray(temp, new User[0]);
    }
    catch (AppException ex)
    {
      Edoceo.getApp().logError(1, ExceptionUtil.formatError("readRole() failed", ex), getProfile());
      // null tells getLector and getPedagog to fall back to an empty array.
      return null;
    }
  }

} // end CourseImpl
