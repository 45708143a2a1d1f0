package com.ralnono.edoceo.user;

import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.CoursePackageStatistics;
import com.ralnono.edoceo.CoursePackageTestStatistics;
import com.ralnono.edoceo.Credit;
import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.UserSettings;
import com.ralnono.edoceo.UserStatistics;
import com.ralnono.edoceo.course.PackageImpl;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;

import java.util.Date;
import java.util.Locale;

import javax.mail.internet.InternetAddress;

/**
	User implementation class
	Provides access to user data stored in a database
 */
public class UserImpl implements User,Ident {
	protected UserObject _user;
	private ProfileImpl _profile;
	/**
	 * Lazy caches. getCourses and getCourseGroups replace null with an empty array on first use.
	 */
	protected Course[] _courses;
	protected CourseGroup[] _course_groups;
	protected UserGroup _user_group;
	/**
	 * Filled by getStatistics and reused until a caller asks to ignore the cache.
	 */
	protected UserStatistics _statCache;
	/**
		Creates new User object for given profile
	 */
	public UserImpl(UserObject user, ProfileImpl profile)  {
		_user=user;
		_profile=profile;
		_courses=null;
		_course_groups=null;
		_user_group=null;
	}
	/**
		Creates new User object as a copy of the source
	 */
	protected UserImpl(UserImpl user) {
		// The user data object is duplicated. The profile and the course, course group and user
		// group caches are shared by reference with the source.
		this(user._user.duplicate(),user.getProfile());
		_courses=user._courses;
		_course_groups=user._course_groups;
		_user_group=user._user_group;
	}
        
        /**
         * Returns duplicate object
         * @return User
         */
        public User duplicate(){
            return new UserImpl(this);
        }
	/**
	 * Writes the other user's data into this user's existing data object, so anything holding that
	 * object sees the change. The argument must be a UserImpl, and its caches are shared, not
	 * copied.
	 */
	public void rewrite(User user){
		_user.rewrite(((UserImpl)user)._user);
		_profile=((UserImpl)user).getProfile();
		_courses=((UserImpl)user)._courses;
		_course_groups=((UserImpl)user)._course_groups;
		_user_group=((UserImpl)user)._user_group;
	}
	protected ProfileImpl getProfile()  {
		return _profile;
	}
	/**
	* Returns UserObject
	* @return UserObject
	*/
	public UserObject getDataObject(){
		return _user;
	}
	/**
		Returns identifier of the current user
		@return User identifier
	 */
	public int getID() {
		return _user.getID();
	}
	/**
		Returns user's group identifier
		@return User group ID
	 */
	public int getGroupID(){
		return _user.getGroupID();
	}
	/**
		Returns user's type 
	 */
	public int getTypes() {
		return _user.getTypes();
	}
	/**
		Returns user's name.
		@return User's name
	 */
	public String getUserName() {
		return _user.getUserName();
	}
	/**
	 Returns user's title
	 @return Title
	*/
	public String getTitle() {
		return _user.getTitle();
	}
	/**
		Returns user's first name
		@return First name
	*/
	public String getFirstName() {
		return _user.getFirstName();
	}
	/**
		Returns user's last name
	@return Last name
	 */
	public String getLastName() {
		return _user.getLastName();
	}
	/**
	Returns user's work address
	@return Work Address 
	 */
	public String getWorkAddress() {
		return _user.getWorkAddress();
	}
	/**
		Returns user's home address
		@return Home Address
	*/
	public String getHomeAddress() {
		return _user.getHomeAddress();
	}
	/**
		Returns user's email addres as a plain string
		@return Email address
		@see #getEmailAddressAsHTML
	 */
	public String getEmail() {
		return _user.getEmail();
	}
	/**
	 *Returns user's email address as an Internet address for JavaMail support.
	 *@return internet address
	 */
	public InternetAddress getEmailAddress() {
		return _user.getEmailAddress();
	}
	/**
	 Returns user's email address as an HTML string that conteins HTML mailto: anchor tag.
	@return HTML mailto
	@see #getEmail
	*/
	public String getEmailAddressAsHTML() {
		return _user.getEmailAddressAsHTML();
	}
	/**
		Returns user's company
		@return Company
	 */
	public String getCompany() {
		return _user.getCompany();
	}
	/**
		Returns user's office
		@return Office
	*/
	public String getOffice() {
		return _user.getOffice();
	}
	/**
		Returns work telephone number
		@return Work number
	 */
	public String getWorkTel() {
		return _user.getWorkTel();
	}
	/**
		Returna mobile telefone number
		@return Mobile number
	 */
	public String getMobileTel() {
		return _user.getMobileTel();
	}
	/**
		Returns work hours information. A string readable by humrans
		@return Work hours
	*/
	public String getWorkHours() {
		return _user.getWorkHours();
	}
	/**
		Returns last logon date and time for the current user
		@return Date with time as String
	 */
	public String getLastLogon() {
		return getProfile().formatDate(_user.getLastLogon());
	}

	public Date getLastLogonDate(){
		return _user.getLastLogon();
	}

	/**
		Warning returns current logon date if inside of the logon session
		not a previous logon
		@return Date of current logon session
	 */
	public Date getCurLogonDate(){
	    return isLogon()?new Date():_user.getLastLogon();
	}
	
	public String getCurLogon(){
		return getProfile().formatDate(getCurLogonDate());
	}
	/**
		Returns password expiry for this user
		@return String representation of the date
	 */
	public String getPasswordExpiry() {
		return getProfile().formatDate(_user.getPasswordExpiry());
	}
	/**
		Returns password duration for this user
		@return Password duration
	 */
	public int getPasswordDuration(){
		return _user.getPasswordDuration();
	}
	/**
		Returns user's password
		@return User password
	 */
	public String getPassword() {
		return _user.getPassword();
	}
	/**
		Returns <b>true</b> when user has logged in after registration
		@return <b>true</b> when user's first login
	 */
	public boolean getFirstLogon() {
		return _user.getFirstLogon();
	}
	/**
		Returns identifier of this user's last course
		@return Last course ID
	 */
	public int getLastCourse() {
		return _user.getLastCourse();
	}
	/**
		Retrieves user's department nr
	*/
	public String getDepartementNumber() {
	    return _user.getDepartementNumber();
	}
	/**
		Retrieves user's department name
	*/
	public String getDepartementName() {
	    return _user.getDepartementName();
	}
	/**
	 *Checks user's data integrity
	 *@return <b>true</b> when all necesery items in UserObject set
	 */
	public boolean isValid() {
		return _user.isValid();
	}
	/**
	 * Retrieves user's cost center information
	 */
	public String getCostCentrum() {
	    return _user.getCostCentrum();
	}
	/**
	 * Returns array of assigned courses.
	 * @see com.ralnono.edoceo.Course 
	 */
	public Course[] getCourses()  {
		// Once this runs, _courses is never null again, which changes what getCourses(int[])
		// returns for an empty cache.
		if(_courses==null) _courses=new Course[0];

		return _courses;
	}
	/**
	 * Returns assigned courses matching the given identifiers, in the same order.
	 * @see com.ralnono.edoceo.Course
	 */
	public Course[] getCourses(int[] cids)  {
		// The result has one slot per requested identifier, left null when that course is not
		// cached. If an ID is cached twice, the later entry wins. For example, cids {4, 9} with
		// only course 9 cached gives {null, course 9}. With no cache at all, an empty array is
		// returned instead.
		Course[] selectedCourses=new Course[cids.length];
		if(_courses!=null){
			for(int x=0; x<cids.length; x++)
				for(int i=0; i<_courses.length; i++ ){
					if(_courses[i].getID()==cids[x])
						selectedCourses[x]=_courses[i];
				}
			return selectedCourses;
		}
		return new Course[0];
	}
	/**
	 * Returns course with given identifier
	 * @see com.ralnono.edoceo.Course
	 */
	public Course getCourse(int cid)  {
		// Looks in the cached courses first, then asks the profile, which must be an
		// AdvancedProfileImpl. When neither finds the course, a blank course from the profile is
		// returned instead of null.
		if(_courses!=null)
			for(int i=0; i<_courses.length; i++ ){
				if(_courses[i].getID()==cid)
					return _courses[i];
			}
		Course c=((AdvancedProfileImpl)getProfile()).getCourse(this,cid);
		return c==null?getProfile().createCourse():c;
	}
	/**
	 * Returns course with given identifier or course facade object when nothing is found.
	 *
         * @see com.ralnono.edoceo.Course
	 */
	public Course getCourseFacade(int cid)  {
		// Same lookup order as getCourse, but the profile fallback asks for a course facade.
		if(_courses!=null)
			for(int i=0; i<_courses.length; i++ ){
				if(_courses[i].getID()==cid)
					return _courses[i];
			}
		Course c=((AdvancedProfileImpl)getProfile()).getCourseFacade(this,cid);
		return c==null?getProfile().createCourse():c;
	}
	/**
	 Returns <b>true</b> when the course with giver identifier is assigned to this user.
	 @param cid - Course identifier to check
	 @return <b>true<b> when the course is assinged
	*/
	public boolean hasCourseAssigned(int cid){
		// A cached course answers at once. Otherwise the assignment is checked through the profile
		// using this user's ID.
		if(_courses!=null){
			for(int i=0; i<_courses.length; i++ )
				if(_courses[i].getID()==cid)
					return true;
		}	    
		return ((AdvancedProfileImpl)getProfile()).existsCourseAssign(
		    getID(),cid);
	}
	/**
		Returns array of {@link com.ralnono.edoceo.CourseGroup course groups}
		@return Array of assigned course groups
	*/
	public CourseGroup[] getCourseGroups()  {
		if(_course_groups==null){
			_course_groups=new CourseGroup[0];
		}
		return _course_groups;
	}
	/**
		Returns course group with given identifier.
		@return CourseGroup object
	 */
	public CourseGroup getCourseGroup(int gid)  {
		// Returns a blank group from the profile instead of null when the user is not a member.
		CourseGroup[] course_groups=getCourseGroups();
		for(int i=0; i<course_groups.length; i++){
			if(gid==course_groups[i].getID())
				return course_groups[i];
		}
		return getProfile().createCourseGroup();
	}
	/**
		Returns <b>true</b> when user is a member of the course group
	 */
	public boolean isMemberOfCourseGroup(int gid)  {
		if(_course_groups==null)
			_course_groups=getCourseGroups();
		for(int i=0; i<_course_groups.length; i++){
			if(_course_groups[i].getID()==gid)
				return true;
		}
		return false;
	}
	/**
		Returns user's group
	 */
	public UserGroup getUserGroup()  {
		// Lazily stores a blank group from the profile. toString calls this too, so printing a
		// user sets _user_group.
		if(_user_group==null){
			_user_group=getProfile().createUserGroup();
		}
		return _user_group;
	}
	/**
		Returns user's credits stack.
		@see com.ralnono.edoceo.Credit
		@return Array of credits information. 
	 */
	public Credit[] getCredits()  {
		return getProfile().getCredits(this);
	}
	/**
		Marks one credit on the user stack as consumed.
	*/
	public boolean useCredit(){
	    return _user.useCredit();
	}
	/**
		Returns users's active credits value
		@return Credits remaining
	*/
	public int getCredit(){
	    return _user.getCredit();
	}
	/**
		Returns <b>true</b> when the password is expired
	 */
	protected boolean isPwdExpiry()  {
		return _user.isPwdExpiry();
	}
	/**
		Sets {@link #getPasswordExpiry passworExpiry} field date
	 */
	protected void setPasswordExpiry(Date date)  {
		_user.setPasswordExpiry(date);
	}
	/**
		Sets {@link #getPassword password} field
	 */
	protected void setPassword(String password)  {
		_user.setPassword( password );
	}
	/**
		Sets {@link #getFirstLogon firstLogon} field
	 */
	protected void setFirstLogon(boolean flag)  {
		_user.setFirstLogon(flag );
	}
	/**
		Sets {@link #getEmail email} field
	 */

	protected void setEmail(String email) {
		_user.setEmail(email);
	}

	protected void setFirstName(String  first_name) {
	    _user.setFirstName(first_name);
	}
	
	protected void setLastName(String  last_name) {
		_user.setLastName(last_name);
	}
	protected void setOffice(String office) {
		_user.setOffice(office);
	}
	protected void setCompany(String company) {
		_user.setCompany(company);
	}
	protected void setWorkHours(String workhours) {
		_user.setWorkHours(workhours);
	}
	protected void setWorkTel(String work_tel) {
		_user.setWorkTel(work_tel);
	}
	/**
		Remembers user's last course id.
		Last course is access by the {@link com.ralnono.edoceo.User#getLastCourse getLastCourse} mehtod
	 */
	protected void setLastCourse(int cpid )  {
		_user.setLastCourse( cpid);
	}
	/**
		Sets last user logon date
	 */
	protected void setLastLogon(Date date)  {
		_user.setLastLogon( date );
	}

	/**
		Returns user's specified language
		@return Specified language for this user
	 */
	public String getLanguage()  {
		return _user.getLanguage();
	}

	/**
	@return Locale for User
	*/
	public java.util.Locale getLocale(){
	    return _user.getLocale();
	}
	
	/**
	 *Returns <b>true</b> if user is a tutor (lecturer, peadagog)
	 *@return <b>true</b> on tutor user
	 */
	public boolean isTutor()  {
		return _user.isTutor();
	}
	
	/**
		Returns value TRUE if manager (Registartor)
		@return True for manager
	 */
	public boolean isManager()  {
		return _user.isManager();
	}
	
	/**
	 *Returns <b>true</b> when user is adminstrator
	 *@return <b>true</b> when user is administrator
	 */
	public boolean isAdmin()  {
		return _user.isAdmin();
	}
	
	/**
	 *Returns <b>true</b> when user is student
	 *@return True when student
	 */
	public boolean isStudent()  {
		return _user.isStudent();
	}
	
	/**
	 *Checks if user has Pedagogical Administrator rights
	 *@return True when user is pedagog admin
	 */
	public boolean isPedagog()  {
		return _user.isPedagog();
	}
	
	/**
	 *Returns <b>true</b> when user is logged on
	 *@return Return true when user is logged
	 */
	public boolean isLogon()  {
		return _user.isLogon();
	}
	
	/**
	 *Returns users's roles assignements
	 *@return Array of users's role assignements
	 **/
	public Role[] getRoles(){
	    return new Role[0];
	}
	
	public String toString() {
		StringBuffer ostr=new StringBuffer("[ UserImpl: ");
		ostr.append("user\\ id:")
		.append(getID()).append(" name: ")
		.append(getUserName()).append("/; ")
		.append("profile: ").append(_profile).append("; ")
		.append("courses: ").append(_courses!=null?String.valueOf(_courses.length):"null").append("; ")
		.append("courseGroups ").append(_course_groups!=null?String.valueOf(_course_groups.length):"null").append("; ")
		.append("userGroup ").append(getUserGroup())
		.append(" (real: ").append(_user_group).append("); ")
		.append("]");
		return ostr.toString();
	}
	
	public Date getInsertionDate(){
	    return _user.getInsertionDate();
	}
        /**
         * Sets users department number
         */
        public void setDepartementNumber(String deptno){
            _user.setDepartementNumber(deptno);
        }
        /**
         * Sets users department name
         */
        public void setDepartementName(String deptdesc){
            _user.setDepartementName(deptdesc);
        }
	public void setCostCentrum(String costCentrum){
	    _user.setCostCentrum(costCentrum);
	}
	/**
		@return <b>true</b> when user has logged on minimum once.
	 */
	public boolean hasBeenEverLogged(){
	    // getCurLogonDate returns the current time while logged on, so this is true for any
	    // logged-on user. Otherwise it depends on a stored last logon date.
	    if(getCurLogonDate()!=null)
		return true;
	    else return false;
	}
	
	public int getLastManagerID(){
	    return _user.getLastManagerID();
	}	
	/**
	 @return User's settings
	 */
	public UserSettings getSettings(){
		return _user.getSettings();
	}
	
	/**
		Returns total study time.
		@return Total study time
	*/
	public long getTotalStudyTime(){
		// Only cached courses are counted, so this is 0 when none are loaded. Each course must be
		// a CourseImpl and is opened against the profile, one package per course.
		Course[] courses=getCourses();
		long total=0;
		for(int i=0; i<courses.length; i++)
		{	PackageImpl p=new PackageImpl((CourseImpl)courses[i]);			
			p.open(getProfile());
			total+=p.getCoursePackageStatistics().getTotalStudyTime();
		}
		return total;	
	}
	
	/**
		@return UserStatistics object
	*/
	public UserStatistics getStatistics(AdvancedProfile profile, boolean ignoreCached){
		// Recomputes when asked or when nothing is cached. A cached result is returned whatever
		// profile is passed. The profile must be an AdvancedProfileImpl and every course a
		// CourseImpl.
		if(ignoreCached || _statCache==null){
			Course[] courses=profile.getCourses(this);
			UserStatisticsImpl stats=new UserStatisticsImpl();
			
			long time=0;
			long testtime=0;
			int testcount=0;
			int rightquest=0;
			int quest=0;
			int score=0;
			int courseswithtests=0;
			for(int i=0; i<courses.length; i++){
				PackageImpl p=new PackageImpl((CourseImpl)courses[i]);
				// Only active or absolved packages are opened and counted.
				if(p.isActive() || p.isAbsolved()){					
					p.open((AdvancedProfileImpl)profile);
					CoursePackageStatistics cps=p.getCoursePackageStatistics();
					CoursePackageTestStatistics cts=p.getCoursePackageTestStatistics();
					time+=cps.getTotalStudyTime();
					testtime+=cps.getTotalTestTime();
					testcount+=cts.getStudiedTestsCount();
					// Counts courses that have studied tests; this count is the divisor for the
					// score percent.
					if(cts.getStudiedTestsCount()>0) courseswithtests++;
					rightquest+=cts.getTotalTestRightQuestions();
					quest+=cts.getTotalStudiedTestQuestions();	
					score+=cts.getTotalTestScore();
				}
			}
			stats.setTotalStudyTime(time);
			stats.setTotalTestTime(testtime);
			stats.setTestCount(testcount);
			stats.setRightQuestionsCount(rightquest);
			stats.setQuestionsCount(quest);
			// Integer average over courses with tests, 0 when there are none. For example, scores
			// 80 and 95 give 175 / 2 = 87.
			stats.setScorePercent(courseswithtests==0?0:score/courseswithtests);						
			_statCache=stats;
		}
		return _statCache;
	}
        /**
         * Returns HR Identifier
         */
	public int getUsrHrID(){
		return _user.getUsrHrID();
	}
	/**
		Returns user's chief name when available
	*/
	public String getUsrChiefName(){
		return _user.getUsrChiefName();
	}
}
