/*
 * Wraps a stored course record and a user profile so the course can be read through the Course
 * interface, and leaves user-specific state such as status, enrollment and learning dates to
 * subclasses. Most getters pass straight through to the data object. Date text, terms and
 * capacities are delegated to the profile together with that data object. Course-wide statistics
 * are built by walking every user the given profile returns for this course, opening each one's
 * package data and summing test and study figures. The result is cached in this instance until a
 * refresh is requested or rewrite is called.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CoursePackageStatistics;
import com.ralnono.edoceo.CoursePackageTestStatistics;
import com.ralnono.edoceo.CourseStatistics;
import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.Term;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.course.CourseStatisticsImpl;
import com.ralnono.edoceo.course.PackageImpl;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;

import java.util.Date;

public abstract class BaseCourseImpl implements Course, Comparable, Ident
{
    /**
     * flags
     */
    public final static int FLAG_HAS_SOUND = 1;
    /**
     * Each flag value is a distinct power of two, so each one occupies a single bit of getFlags();
     * for example, flags 5 means sound and test but no video.
     */
    public final static int FLAG_HAS_VIDEO = 2;
    public final static int FLAG_HAS_TEST = 4;
	
	
    /**
     * The course record that every pass-through getter reads; rewrite replaces it together with
     * the profile.
     */
    private CourseObject _course;

    /**
     * Profile used to format dates and to look up terms and capacities for the course record.
     */
    private ProfileImpl _profile;
	
	/**
	 * Returned statistics
	 */
	private CourseStatistics _courseStatistics;
	
  public BaseCourseImpl(CourseObject course, ProfileImpl profile)
  {
    _course = course;
    _profile = profile;
  }

  protected BaseCourseImpl(BaseCourseImpl course)
  {
    // Shares the source's data object and profile, but the statistics cache is not carried over,
    // so the copy computes its own statistics on first request.
    this(course.getDataObject(), course._profile);
  }

  protected CourseObject getDataObject()
  {
    return _course;
  }

  /**
   * Repoints this wrapper at another course's data and profile. The cached statistics field is
   * cleared.
   */
  public void rewrite(BaseCourseImpl course)
  {
    _course = course._course;
    _profile = course._profile;
    // The cached figures belong to the previous course, so the next getCourseStatistics call
    // rebuilds them from the new data.
    _courseStatistics = null;
  }

  protected ProfileImpl getProfile()
  {
    return _profile;
  }

  public int getID()
  {
    return _course.getID();
  }

  public String getCode()
  {
    return _course.getCode();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnono.edoceo.Course#isExternal()
   */
  public boolean isExternal()
  {
    // Any positive type value counts as external; zero or a negative value does not.
    if (_course.getType() > 0)
      return true;
    return false;
  }

  public String getTitle()
  {
    return _course.getTitle();
  }

  public String getSyllabus()
  {
    return _course.getSyllabus();
  }

  public boolean enabled()
  {
    return _course.enabled();
  }

  public int getFlags()
  {
    return _course.getFlags();
  }

  public boolean hasSound()
  {
    // Masks out the single sound bit; with flags 6 the AND gives 0, so the result is false.
    if( (getFlags()&FLAG_HAS_SOUND)>0 )
      return true;
    return false;
  }
  
  public boolean hasVideo()
  {
    if( (getFlags()&FLAG_HAS_VIDEO)>0 )
      return true;
    return false;
  }
  
  public boolean hasTest()
  {
    if( (getFlags()&FLAG_HAS_TEST)>0 )
      return true;
    return false;
  }
  
  public String getValidFrom()
  {
    // The raw date from the record is turned into display text by the profile, so the output
    // follows the profile's formatting.
    return _profile.formatDate(_course.getValidFrom());
  }

  public String getValidTo()
  {
    return _profile.formatDate(_course.getValidTo());
  }

  public String getVersion()
  {
    return _course.getVersion();
  }

	
  public String getBaseDir()
  {
      return _course.getBasePath();
  }
    
  public int getCredit()
  {
    return _course.getCredit();
  }

  public String toString()
  {
      StringBuffer buffer = new StringBuffer();
	String res = buffer.append("BaseCourseImpl: [ id: ").append(getID()).append(";]").toString();
      return res;
  }
  
  /* (non-Javadoc)
   * @see com.ralnono.edoceo.Course#getPeriodNext()
   */
  public int getPeriodNext()
  {
    return _course.getPeriodNext();
  }

  /* (non-Javadoc)
   * @see com.ralnono.edoceo.Course#getPeriodRef()
   */
  public int getPeriodRef()
  {
    return _course.getPeriodRef();
  }
  
  /* (non-Javadoc)
   * @see com.ralnono.edoceo.Course#isPeriodReferenceCourse()
   */
  public boolean isPeriodReferenceCourse()
  {
      // A course is its own period reference when it has no reference (0) or the reference points
      // at itself; for ID 7, a reference of 0 or 7 gives true and 3 gives false.
      if( _course.getPeriodRef()!=0 && _course.getPeriodRef()!=_course.getID() )
          return false;
      return true;
  }
  
  public CourseStatistics getCourseStatistics(AdvancedProfile profile, boolean refresh)
  {
	// Rebuilds when forced or when nothing is cached yet; otherwise the earlier result is
	// returned, even if the profile passed in differs from the one used before.
	if( refresh || _courseStatistics==null )
	{
	  // Compute statistics for this course
	  CourseStatisticsImpl stats = new CourseStatisticsImpl();
				
	  // Get all users
	  User[] users = profile.getUsers(this);
				
	  // Initialize total data
	  int activeUsers = 0;
	  int absolvedUsers = 0;
	  int usersWithAnsweredTests = 0;
	  // -1 marks that no question total has been read yet; it becomes 0 below when no user was
	  // active or absolved.
	  int questions = -1;
	  int rightQuestions = 0;
	  int rightQuestionsPercent = 0;
	  int score = 0;
	  long time = 0;
	  // Zero stands for "no date seen yet"; both values hold millisecond timestamps from
	  // Date.getTime.
	  long firstOpen = 0;
	  long lastOpen = 0;

	  // Loop through the users
	  for( int i=0; i<users.length; i++ )
	  {
		// Get user course instance
		Course courseFacade = ((UserImpl)users[i]).getCourseFacade(getID());
					
		// Get package instance
		PackageImpl p = new PackageImpl((CourseImpl)courseFacade);
					
		// Compute active and absolved courses
		if( p.isActive() ) activeUsers++;
		// A user can count as both active and absolved; users who are neither are skipped below
		// but still counted in the enrolled total taken from users.length.
		if( p.isAbsolved() ) absolvedUsers++;
					
		// Read data
		if( p.isActive() || p.isAbsolved() )
		{
		  // Open all data
		  p.open((AdvancedProfileImpl)profile);
						
		  // Get dates
		  Date firstdate = p.getStartLearnDate();
		  // Keep the earliest start date and the latest visit date over all active or absolved
		  // users.
		  if( firstdate!=null && (firstOpen==0 || firstdate.getTime()<firstOpen) ) firstOpen = firstdate.getTime();
						
		  Date lastdate = p.getLastVisitDate();
		  // The latest visit over all read users wins.
		  if( lastdate!=null && lastdate.getTime()>lastOpen ) lastOpen = lastdate.getTime();
						
		  // Get package statistics
		  CoursePackageStatistics ps = p.getCoursePackageStatistics();
		  // Read after open has loaded the package data; the profile passed in must be an
		  // AdvancedProfileImpl, the users must be UserImpl and their course facades CourseImpl,
		  // or the casts above throw ClassCastException.
		  CoursePackageTestStatistics pts = p.getCoursePackageTestStatistics();
						
		  // Evaluate test answers
		  if( pts.hasAnyTestsAnswered() )
			usersWithAnsweredTests++;
						
		  // Load questions count once
		  if( questions==-1 )
			questions = pts.getTotalTestQuestions();
						
		  // Load number of right answered questions
		  int right = pts.getTotalTestRightQuestions();
		  // Right answers are added for every active or absolved user, including those without
		  // answered tests, while the average below divides by usersWithAnsweredTests.
		  rightQuestions+= right;
						
		  // Compute percent of right answers from studied answers only
		  int studied = pts.getTotalStudiedTestQuestions();
		  if( studied>0 )
		  {
			// Uses integer division per user: 7 right of 9 studied adds 77, not 77.8; the per-user
			// percents are summed and averaged after the loop.
			rightQuestionsPercent+= (right*100)/studied;
		  }
						
		  // Load total score
		  score+= pts.getTotalTestScore();
						
		  // Sum total time
		  time+= ps.getTotalStudyTime();
		}
	  }
				
	  if( questions==-1 )
		questions = 0;
				
	  // Count average rights
	  float averageRightQuestions =
		usersWithAnsweredTests==0 ? 0f : ((float)rightQuestions/usersWithAnsweredTests);
				
	  // Compute average precent of right answers
	  int averageRightQuestionsPercent =
		usersWithAnsweredTests==0 ? 0 : (rightQuestionsPercent/usersWithAnsweredTests);
				
	  // Compute average score
	  int averageScore = usersWithAnsweredTests==0 ? 0 : (score/usersWithAnsweredTests);
				
	  // Set values to the return object
	  stats.setEnrolledUserCount(users.length);
	  stats.setActiveUserCount(activeUsers);
	  stats.setAbsolvedUserCount(absolvedUsers);
	  // The question total is taken from the first user whose package data was read.
	  stats.setQuestionCount(questions);
	  stats.setAverageRightQuestionCount(averageRightQuestions);
	  stats.setAverageRightQuestionPercent(averageRightQuestionsPercent);
	  // The average of the summed test scores is stored as the score percent; for scores 90 and 75
	  // over two answering users it is 82 after integer division.
	  stats.setAverageScorePercent(averageScore);
	  stats.setStudyTime(time);
	  stats.setFirstOpenDate(firstOpen);
	  stats.setLastOpenDate(lastOpen);
				
	  // Save the instance
	  _courseStatistics = stats;
	}
				
	// Return the statistics
	return _courseStatistics;
  }
    
  /* (non-Javadoc)
   * @see com.ralnono.edoceo.Course#getAssentLevel()
   */
  public int getAssentLevel()
  {
      return _course.getAssentLevel();
  }
  
  public String getCostCentrum()
  {
      return _course.getCostCentrum();
  }
  

  /* (non-Javadoc)
   * @see com.ralnono.edoceo.Course#getInteraction()
   */
  public int getInteraction()
  {
      return _course.getInteraction();
  }
  
  /* (non-Javadoc)
   * @see com.ralnono.edoceo.Course#getNoticeDays()
   */
  public int getNoticeDays()
  {
      return _course.getNoticeDays();
  }
  
	/* (non-Javadoc)
	 * @see com.ralnono.edoceo.Course#setWaitingListDays(int)
	 */
	public void setWaitingListDays(int days)
	{
		_course.setWaitingListDays(days);
	}
  
	/* (non-Javadoc)
	 * @see com.ralnono.edoceo.Course#getWaitingListDays()
	 */
	public int getWaitingListDays()
	{
		return _course.getWaitingListDays();
	}
  
  /* (non-Javadoc)
   * @see com.ralnono.edoceo.Course#getTerms()
   */
  public Term[] getTerms()
  {
	// The profile resolves terms, capacities and the nearest term from the record; none of them is
	// stored on this wrapper.
	return _profile.getTerms(_course);
  }
  
  /* (non-Javadoc)
   * @see com.ralnono.edoceo.Course#getTotalCapacity()
   */
  public int getTotalCapacity()
  {
    return _profile.getCourseTotalCapacity(_course);
  }
  
  /* (non-Javadoc)
   * @see com.ralnono.edoceo.Course#getFreeCapacity()
   */
  public int getFreeCapacity()
  {
    return _profile.getCourseFreeCapacity(_course);
  }
  
  public Term getNearestTerm()
  {
    return _profile.getNearestTerm(_course);
  }  
  
  /**
   * Subclasses supply the ordering and all user-dependent state, such as enrollment, status and
   * learning dates.
   */
  public abstract int compareTo(Object obj);
  public abstract int getStatus();
  public abstract boolean isMandatory();
  public abstract boolean isEnabled();
  public abstract Date getValidFromDate();
  public abstract Date getValidToDate();
  public abstract String getStartLearn();
  public abstract Date getStartLearnDate();
  public abstract String getEndLearn();
  public abstract Date getEndLearnDate();
  public abstract boolean isUrgent();
  public abstract boolean isValid();
  public abstract boolean isExpired();
  public abstract boolean isNotYetActive();
  public abstract int getConditionID();
  public abstract int[] getGroupID();
  public abstract int getEnrollmentID();
  public abstract boolean isNew();
  public abstract boolean isSelected();
  public abstract boolean isActive();
  public abstract boolean isAbsolved();
  public abstract boolean isOther();
  public abstract boolean isMustNominate();
  public abstract User[] getPedagog();
  public abstract User[] getLector();
  public abstract User[] getLectorGroup();
  public abstract User[] getPedagogGroup();
}
