/*
 * Admin-side user wrapper that adds setters writing into the wrapped data object and keeps lazily
 * filled caches of course assignments, courses and course groups. Each getter fills its cache on
 * first use from the profile or the superclass and returns an empty array instead of null. The add
 * and remove hooks clear the affected caches so that the next getter reloads them. Changing a
 * user's group also creates accepted nominations for mandatory courses that require one, and mails
 * the user a list of those courses.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseAssign;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.application.EdoceoMailer;
import com.ralnono.edoceo.course.NominationImpl;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;

import java.util.Date;

public  class UserImpl extends com.ralnono.edoceo.user.extend.UserImpl {
	/**
	 * Cache behind getAssignedCourses; null means not loaded yet.
	 */
	private CourseAssign[] _assigned = null;
	
	public UserImpl(AdvancedProfileImpl profile, UserObject user) {
		super(profile, user);
	}
	
	protected UserImpl(UserImpl user) {
		super(user);
	}
	
	/**
	 * Duplicate this user by copying values from this object.
	 * @return User
	 */
	public User duplicate() {
		return new UserImpl(this);
	}

	/**
	 * @return the underlying user data object
	 */
	public UserObject getDataObject() {
		return super.getDataObject();
	}
	/**
	 * rewrite current with source
	 */
	public void rewrite(User user) {
		super.rewrite(user);
		// Takes the source's cached array reference rather than reloading it.
		this._assigned = ((UserImpl)user)._assigned;
	}

	public Course[] getCourses() {
		// Fills the inherited cache once; if the superclass also yields null, an empty array is
		// returned and the next call tries again.
		if (this._courses == null) {
			this._courses = super.getCourses();
		}
		
		return (this._courses != null) ? this._courses : new Course[0];
	}
	

	
	public CourseGroup[] getCourseGroups() {
		if (this._course_groups == null) {
			this._course_groups = super.getCourseGroups();
		}
		
		return (this._course_groups != null) ? this._course_groups : new CourseGroup[0];
	}

	public UserGroup getUserGroup() { 
		// Looked up on every call from the current group id, so after setGroupID it returns the
		// new group.
		return ((AdvancedProfileImpl)getProfile()).getUserGroup(getGroupID()); 
	}
	public Role[] getRoles() {
		return ((AdminProfileImpl)getProfile()).getUserRoles(this);
	}
	
	public void setGroupID(int gid, AdvancedProfile profile){
		// The id is set first so that getUserGroup inside the loop finds the managers of the new
		// group.
		super._user.setGroupID(gid);
		
		//check for course asigns with nominations
		CourseAssign[] courseAssigns = this.getAssignedCourses();
		
		NominationImpl nom = null;
		User selectManagerLM = null;
		User selectManagerHR = null;
		
		StringBuffer mailParams = new StringBuffer();
		
		for(int h = 0; h < courseAssigns.length;h++){			
			//check for the need to create nomination
			if(courseAssigns[h].isMustNominate()){
				CourseObject courseObject = profile.getCourseInDomain(courseAssigns[h].getCourseID());
				// A nomination is made only when the assignment requires one, the course
				// interaction is COURSE_INTERACT_ROOL and the assignment is mandatory.
				if(courseObject.getInteraction() == Course.COURSE_INTERACT_ROOL && courseAssigns[h].mandatory()){
					try {
						User[] anyManagerLM = profile.getManagerUserGroupRoles(this.getUserGroup());
						
						if(anyManagerLM.length == 0){
							throw new AppException(AppException.ASSIGN_COURSE_WITHOUT_LMMANAGER, "Manager of user group ("+this.getUserGroup().getID()+")  is not assigned");
						}
						
						// The first manager is the default, but a manager whose id equals
						// getLastManagerID is preferred: with managers 4 and 9 and last manager 9,
						// manager 9 is chosen.
						selectManagerLM = anyManagerLM[0];
						//check for last time manager nominee
						for(int g = 0; g < anyManagerLM.length;g++){
							if(anyManagerLM[g].getID()==this.getLastManagerID()){
								selectManagerLM = anyManagerLM[g];
								break;
							}
						}
						
						//check for HR manager of the course
						if(courseObject.getAssentLevel() == Course.ASSENT_LEVEL2 
								&& profile.getHRManagerRoles(courseObject).length == 0){
							throw new AppException(AppException.ASSIGN_COURSE_WITHOUT_HRMANAGER, "Manager of course ("+courseObject.getID()+") is not assigned");
						}else{
							// Below ASSENT_LEVEL2 the HR side is getUser(0). At ASSENT_LEVEL2 the
							// course's first HR manager is used, and a course with none raises the
							// exception above.
							selectManagerHR = profile.getUser(0);
							if(courseObject.getAssentLevel() == Course.ASSENT_LEVEL2){
								selectManagerHR = profile.getHRManagerRoles(courseObject)[0];
							}
						}
						
						nom = (NominationImpl)profile.createNomination(courseObject, this,selectManagerLM,selectManagerHR);						
						// The nomination is created directly in the accepted state and then saved.
						nom.setState(Nomination.STATE_ACCEPT);
						nom.save();
							
						Edoceo.getApp().logInfo(3, "Nomination ("+nom.getID()+") on course ( "+courseObject.getID()+" ) was created { user - "+nom.getUser().getID()+" }.",profile);
						
						// Each nominated course title is appended after a <br> and indentation,
						// building the single parameter of the mail template.
						mailParams.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
						mailParams.append(courseObject.getTitle());
					} catch (AppException ex) {
						// A failure for one course is logged and the loop moves on, so the other
						// courses still get nominations.
						Edoceo.getApp().logError(3,"Creating nomination on course ( "+courseObject.getID()+" ), user - "+this.getID()+": "+ex.toString(),profile);
					}
					
				}
			}
		}	
		// One mail is sent only if at least one nomination succeeded; it goes from the system
		// admin's address to the user's address.
		if(mailParams.length() > 0){
			String message = Edoceo.getApp().getEmailTemplate("email.template.automatic.assent.nomination.message",this.getLocale(),new String[] { mailParams.toString()});
			String subject = Edoceo.getApp().getEmailTemplate("email.template.automatic.assent.nomination.subject",this.getLocale(),null);
			EdoceoMailer.sendHtmlMail(profile.getSysAdmin().getEmailAddress(), this.getEmailAddress(), message, subject);
		}		
	}
	
	/**
	 * Each setter writes only to the wrapped data object; the changes reach _user.update() or
	 * insert() when save, update or insert is called.
	 */
	public void setType(int type) { _user.setType(type); }
	public void setType(String type) { _user.setType(_user.parseType(type)); }
	public void setUserName(String user_name) { _user.setUserName(user_name); }
	public void setTitle(String title) { _user.setTitle(title); }
	public void setFirstName(String first_name) { _user.setFirstName(first_name); }
	public void setLastName(String last_name) { _user.setLastName(last_name); }
	
	public void setWorkAddress(String work_address) { _user.setWorkAddress(work_address); }
	public void setHomeAddress(String home_address) { _user.setHomeAddress(home_address); }
	public void setEmail(String email) { _user.setEmail(email); }
	public void setCompany(String company) { _user.setCompany(company); }
	public void setOffice(String office) { _user.setOffice(office); }
	public void setWorkTel(String work_tel) { _user.setWorkTel(work_tel); }
	public void setMobileTel(String mobile_tel) { _user.setMobileTel(mobile_tel); }
	public void setWorkHours(String work_hours) { _user.setWorkHours(work_hours); }
	public void setPasswordExpiry(Date date) { _user.setPasswordExpiry(date); }
	public void setPasswordDuration(int days) { _user.setPasswordDuration(days); }
	public void setPassword(String password) { _user.setPassword(password); }
		
	public void setFirstLogon(boolean logon) { _user.setFirstLogon(logon); }
	public void setLanguage(String language) { _user.setLanguage(language); }
	public void setUseCredit(boolean use_credit) { _user.setUseCredit(use_credit); }
	
	protected CourseAssign[] getAssignedCourses() {
		// Loaded from the profile on first use; a null result leaves the cache empty and is
		// returned as an empty array.
		if (this._assigned == null) {
			this._assigned = ((AdminProfileImpl)getProfile()).getCourseAssigns(this);
		}
		
		return (this._assigned != null) ? this._assigned : new CourseAssign[0];
	}
	protected CourseAssign getCourseAssign(int id) {		
		CourseAssign[] assigned = this.getAssignedCourses();
		
		for(int i=0; i<assigned.length; i++) {
			if(assigned[i].getID() == id) {
				return assigned[i];
			}
		}
		
		// An id not found among the assignments yields a new assign from the profile rather than
		// null.
		return ((AdminProfileImpl)getProfile()).createCourseAssign();
		
	}
		
	/**
	 * Binds the assign to this user and inserts it, then clears the cache so that the next read
	 * includes it.
	 */
	public void add(CourseAssign assign) throws AppException {
		((CourseAssignImpl)assign).assign(this);
		((CourseAssignImpl)assign).insert();
		this._assigned = null;
	}
	public void remove(CourseAssign assign) { 
		// Only drops the cache; the assign object itself is not changed here.
		this._assigned = null;
	}
	protected void add(CourseGroup group) {
		// A course-group change also affects assignments and courses, so all three caches are
		// cleared.
		this._course_groups = null;
		this._assigned = null;
		this._courses = null;
	}
	protected void remove(CourseGroup group) {
		this._course_groups = null;
		this._assigned = null;
		this._courses = null;
	}
	protected void add(Course course) throws AppException  {
		this._courses = null;
	}
	protected void remove(Course course) {
		this._courses = null;
	}
	/**
	 * save and update both call _user.update().
	 */
	protected void save() throws AppException {
		this._user.update();
	}
	protected void update() throws AppException {
		this._user.update();
	}
	protected void insert() throws AppException {
		this._user.insert();
	}
	protected void delete() throws AppException {
		this._user.delete();
	}
}
