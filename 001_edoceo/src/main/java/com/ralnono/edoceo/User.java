/*
 * Declares a user account: identity and contact data, logon and password state, credits, courses
 * and groups, roles, locale and department, settings, and study statistics. Type flags are bit
 * values, so getTypes can report several types in one int.
 */
package com.ralnono.edoceo;

import java.util.Date;
import java.util.Locale;

import javax.mail.internet.InternetAddress;

public interface User
{

  /**
   * Each type is a distinct bit, so types combine with OR and are tested with AND: LECTOR with
   * MANAGER gives 0x02 | 0x08 = 0x0A.
   */
  public final static int TYPE_NONE = 0x00;
  public final static int TYPE_USER = 0x01;
  public final static int TYPE_LECTOR = 0x02;
  public final static int TYPE_ADMIN   = 0x04;
  public final static int TYPE_MANAGER = 0x08;
  public final static int TYPE_PEDAGOG = 0x10;

  public int getID();

  public int getGroupID();

  public int getTypes(); 

  public String getUserName();

  public String getTitle();

  public String getFirstName();

  public String getLastName();

  public String getWorkAddress();

  public String getHomeAddress();

  public String getEmail();

  /**
   * Returns the e-mail as a javax.mail InternetAddress, beside the plain String form.
   */
  public InternetAddress getEmailAddress();

  public String getEmailAddressAsHTML();
 
  public String getCompany();

  public String getOffice();

  public String getWorkTel();

  public String getMobileTel();

  public String getWorkHours();

  public boolean useCredit();

  public int     getCredit();

  public Credit[] getCredits();

  public String  getLastLogon();

  /**
   * The last logon is available as a String and as a Date.
   */
  public Date    getLastLogonDate();

  public String  getCurLogon(); 

  public String getPasswordExpiry();

  public int     getPasswordDuration(); 

  public String  getPassword();

  public boolean getFirstLogon();

  public Course[] getCourses();

  public Course[] getCourses(int[] cids);

  public Course   getCourse(int cid);

  public CourseGroup[] getCourseGroups();

  public CourseGroup   getCourseGroup(int cgid);
 
  public boolean isMemberOfCourseGroup(int cgid);

  public UserGroup getUserGroup();
 
  public boolean isValid();
 
  public boolean isLogon();

  public String  getLanguage();

  public Locale getLocale();

  public String  getDepartementNumber();

  public String  getDepartementName();  

  public String  getCostCentrum();

  public boolean isTutor();

  public boolean isManager();

  public boolean isAdmin();

  public boolean isStudent();

  public boolean isPedagog();

  public Role[]  getRoles();

  public Date    getInsertionDate();

  public boolean hasBeenEverLogged();
  
  public int  getLastManagerID();

  public UserSettings getSettings();
  
  public long      getTotalStudyTime();

  /**
   * Takes an AdvancedProfile and a refresh flag, like Test.getStatistics.
   */
  public UserStatistics getStatistics(AdvancedProfile ap,
                                      boolean refresh);

  public int getUsrHrID();
  public String getUsrChiefName();

}
