/*
 * Declares the base profile of a signed-in session, extending User with everything the user
 * interface needs beyond the person: domain, messages and locale, chat, FAQs, comparators, terms,
 * nominations, term requests and qualifications. Comparators are addressed by an int id from
 * creation through lookup, packing and destruction. Nominations and term requests link users to
 * course terms, and capacity and waiting-list queries work per Term or per CourseObject.
 */
package com.ralnono.edoceo;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.course.TermImpl;
import com.ralnono.edoceo.domain.CourseObject;

import java.util.Date;
import java.util.Locale;

public interface Profile extends User
{
 
  public String getDomainName();
  public String getCommand(int index);

  /**
   * Returns a single int, unlike the getTypes method inherited from User.
   */
  public int getType();

  public InfoMessage[] getInfoMessages();

  public User[] getLectors(Course course);

  public ChatMessageNode[] getChatMessages();
  public ChatMessage[] getChatMessagesArray();
  public ChatMessage getChatMessage(int ID);
  public ChatMessageNode getChatMessageNode(int ID);
  public int getChatMessageCount(int courseID);
  public int getChatMessageCount();
  public int getChatMessageCountPerChatMessage(int ID);

  public Locale  getLocale();

  /**
   * The second overload also passes an argument array along with the message key.
   */
  public String getMessage(String key);
  public String getMessage(String key, String[] args);

  /**
   * Takes the template type, a locale and argument strings, so a template can be built in a locale
   * other than the profile's own.
   */
  public String getEmailTemplate(String type, Locale locale, String[] args);

  public User getContact();
  public User getSupport();

  public boolean isLoginEnabled();
  public int getUIDLoginAlwaysEnabled();

  public boolean isPwdExpiry();

  public FAQ[] getFAQs();
  public FAQ   getFAQ(int ID);
  public FAQ   getCurrentFAQ();

  public User  getAnyUser(int uid);// TODO: move to Manager ???

  public String[] getFAQGroups(FAQ[] faqs);

  /**
   * Accepts either a raw long time value or a Date.
   */
  public String formatDate(long time);
  public String formatDate(Date date);

  public int      getAuthorizationMetod();

  public CourseObject[] getAllCoursesInDomain();
  public CourseObject   getCourseInDomain(int cpid);
  /**
   * Takes a domain-level CourseObject and returns a Course.
   */
  public Course         createCourseInDomain(CourseObject co);
  
  // Comparators 
  public EdoceoComparator createComparator(int id, 
                                           int type, 
                                           int[] order, 
                                           int[] cols, 
                                           String[] filters);

  /**
   * This overload takes one objectID and the next takes an int array of them. A single value passed
   * to the array form needs a one-element array.
   */
  public EdoceoComparator createComparator(int id, 
                                           int type, 
                                           int[] order, 
                                           int[] cols, 
                                           String[] filters,
                                           int objectID);

  public EdoceoComparator createComparator(int id,
                                           int type,
                                           int[] order,
                                           int[] cols,
                                           String[] filters,
                                           int[] objectID);

  /**
   * The id given to createComparator is the key that getComparator, packComparator and
   * destroyComparator take.
   */
  public EdoceoComparator getComparator(int id);
  public void packComparator(int id);
  public void destroyComparator(int id);

  public User getSysLector();
  public User getSysManager();

  public Term[]        getTerms(Course course);
  public Term[]        getTerms(CourseObject co);
  public Term          getTerm(int id);

  public Nomination[]  getNominations();
  public Nomination[]  getNominations(int state);
  public Nomination[]  getNominationsForHRManager(int uid);
  public Nomination[] getNominationsForLineManager(int uid);  
  public Nomination[]  getNominations(Course course);
  public Nomination[]  getNominations(CourseObject co);
  public Nomination    getNomination(int nom_id);
  public Nomination[]  getNominations(User user);
  /**
   * This overload can throw AppException; the no-argument overload below declares no exception.
   */
  public Nomination    createNomination(CourseObject co, User manager1, User manager2)throws AppException;
  public Nomination    createNomination();

  /**
   * Declares AppException, like the three-argument createNomination.
   */
  public TermRequest   createTermRequest(Nomination nom, Term term)throws AppException;

  public TermRequest   getTermRequest(Nomination nom);

  public  TermRequest[] getWaitingTermRequest(Nomination nomination);

  public  TermRequest   getTermRequest(Nomination nom, Term term);

  public  TermRequest   getTermRequest(int trID);

  public  TermRequest[] getTermRequests();

  public  TermRequest[] getTermRequests(Term term);

  public  User[]        getHRManagerRoles(CourseObject co);

  public  User[]        getManagerUserGroupRoles();

  public User getSysPedagog();

  public User getSysAdmin();
  
  public boolean isManagerHR();
  
  public boolean isOdbor();

  /**
   * Redeclares the getLastManagerID already inherited from User and pairs it with a setter.
   */
  public int  getLastManagerID();
  public void setLastManagerID(int LastManagerID);
  
  public int  getNumberOfCourses(User user,int interaction);
  public int  getFreeCapacity(Term term);
  /**
   * Returns its results in one int array rather than as separate values.
   */
  public int[]  getSequenceOnWaitingListAndCountOnWaitingList(Term term,TermRequest termRequest);
  public int  getCourseFreeCapacity(CourseObject co);  
  public int  getCourseTotalCapacity(CourseObject co);

  public Term  getNearestTerm(CourseObject co);  
  
  public Nomination[] getNominations(Term term);
  /**
   * Looks up a single nomination by the nominee and the course together rather than by id.
   */
  public Nomination getNomination(User nominee, Course course);

  /**
   * Returns the concrete TermImpl, while every other term method here returns the Term interface.
   */
  public TermImpl      createTerm();
  
  public DomainAvaible getDomainAvaible();
  
  public TermRequest[]  getTermRequestsByDate(Term term);  

  public Nomination[] getNominationsByDate(Term term);

  // evidence zaveru
  public Qualification[] getAssignQualification();
  /**
   * Takes a Qualification and answers with a boolean instead of returning an array.
   */
  public boolean         hasAssignQualification(Qualification qualification);
  public Qualification[] getQualifications(User user);

  public InfoHtmlMessage[] getInfoHtmlMessages(); 

}
