/*
 * Admin-side course group that loads its course assignments through the current profile and, when
 * users or user groups join, creates accepted nominations for mandatory assignments and emails
 * each affected user the titles of those courses. getAssignedCourses caches its result in
 * _assigned, and adding or removing an assignment clears that cache and calls refreshCourses so
 * the next read reloads. Joining or leaving stores the membership through the CourseGroupObject
 * and clears the inherited _users and _assign_user_group caches. insert, update and delete hand
 * persistence to the same domain object.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.AdminProfile;
import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CourseAssign;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.PedagogProfile;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.application.EdoceoMailer;
import com.ralnono.edoceo.course.NominationImpl;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.pedagog.PedagogProfileImpl;
import com.ralnono.edoceo.user.extend.AdvancedProfileImpl;

import java.util.Hashtable;

import javax.mail.internet.InternetAddress;

/**
 * this object implements CourseGroup interface using instance of edoceo domain
 * object.
 * 
 */

public class CourseGroupImpl extends com.ralnono.edoceo.user.extend.CourseGroupImpl
{
  /**
   * Assignments loaded by getAssignedCourses; null means not yet loaded, and add(CourseAssign) and
   * remove(CourseAssign) reset it to null.
   */
  private CourseAssign[] _assigned = null;

  public CourseGroupImpl(CourseGroupObject cgo, AdvancedProfileImpl profile)
  {
    super(cgo, profile);
  }

  public CourseGroupObject getDataObject()
  { return (CourseGroupObject)super.getDataObject(); }

  /**
   * Loads assignments from AdminProfileImpl or PedagogProfileImpl, depending on the profile's
   * type; the pedagog check runs second, so a profile of both kinds takes the pedagog result. When
   * nothing was loaded an empty array is returned but not cached, so the next call tries the
   * profile again.
   */
  public CourseAssign[] getAssignedCourses()
  {
    if (_assigned == null)
    {
      if (getProfile() instanceof AdminProfile)
        _assigned = ((AdminProfileImpl)getProfile()).getCourseAssigns(this);
      if (getProfile() instanceof PedagogProfile)
        _assigned = ((PedagogProfileImpl)getProfile()).getCourseAssigns(this);
    }
    return _assigned != null ? _assigned : new CourseAssign[0];
  }

  /**
   * Searches the assignments by ID; with no match it returns a new assignment created by the
   * profile, not yet bound to this group, or null when the profile is neither admin nor pedagog.
   */
  public CourseAssign getCourseAssign(int id)
  {
    CourseAssign[] assigned = getAssignedCourses();
    for (int i=0; i<assigned.length; i++)
    {
      if (assigned[i].getID() == id)
        return assigned[i];
    }
    if (getProfile() instanceof AdminProfile)
      return ((AdminProfileImpl)getProfile()).createCourseAssign();
    if (getProfile() instanceof PedagogProfile)
      return ((PedagogProfileImpl)getProfile()).createCourseAssign();
    return null;
  }

  /**
   * Clears the cache and refreshes courses so the next getAssignedCourses reloads from the
   * profile.
   */
  public void remove(CourseAssign assign)
  {
    _assigned = null;
    refreshCourses();
  }

  /**
   * The assignment is bound to this group before insert so the stored record points at it; the
   * cache is then dropped so the new assignment shows up on the next read.
   */
  public void add(CourseAssign assign) throws AppException
  {
    ((CourseAssignImpl)assign).assign(this);
    ((CourseAssignImpl)assign).insert();
    _assigned = null;
    refreshCourses();
  }

  /**
   * For every assignment marked must-nominate whose course has interaction COURSE_INTERACT_ROOL
   * and is mandatory, each group member gets an accepted nomination. An AppException for a missing
   * line or HR manager is not caught, so it ends the call before membership is stored, while
   * nominations already saved for earlier users remain.
   */
  public void add(UserGroup u_group, AdvancedProfile profile) throws AppException
  {
    CourseAssign[] courseAssigns = getAssignedCourses();
    NominationImpl nom = null;
    User selectManager, selectManagerHR;
    //mailParamsPerUser maps a user name to the titles of the courses
    //the user was nominated to automatically
    User [] usersGroup = u_group.getUsers();
    Hashtable mailParamsPerUser = new Hashtable();
    for (int h = 0; h < courseAssigns.length; h++)
    {
      if (courseAssigns[h].isMustNominate())
      {
        for(int m = 0; m < usersGroup.length; m++)
        {
          // The course is looked up again for each user of the group, inside the user loop.
          CourseObject courseObject = profile.getCourseInDomain(courseAssigns[h].getCourseID());
          //check interaction of course
          if (courseObject.getInteraction() == Course.COURSE_INTERACT_ROOL)
          { //check that attendance of this course is mandatory
            if (courseAssigns[h].mandatory())
            {
              User[] anyManagerLM = profile.getManagerUserGroupRoles(usersGroup[m].getUserGroup());
              if (anyManagerLM.length == 0)
                throw new AppException(AppException.ASSIGN_COURSE_WITHOUT_LMMANAGER, "No manager assigned to user group ("+usersGroup[m].getUserGroup().getID()+").");
              // Defaults to the first manager of the user's group, replaced by the manager whose
              // ID equals the user's last manager ID; for example managers 7, 9 with last manager
              // 9 selects 9.
              selectManager = anyManagerLM[0];
              for(int g = 0; g < anyManagerLM.length; g++)
              {
                if (anyManagerLM[g].getID() == usersGroup[m].getLastManagerID())
                {
                  selectManager = anyManagerLM[g];
                  break;
                }
              }
              // Courses at ASSENT_LEVEL2 need an HR manager; the first one returned is used,
              // otherwise the HR slot gets profile.getUser(0).
              if (courseObject.getAssentLevel() == Course.ASSENT_LEVEL2 && 
                    (profile.getHRManagerRoles(courseObject)).length == 0)
                    throw new AppException(AppException.ASSIGN_COURSE_WITHOUT_HRMANAGER, "No HR manager to course ("+courseObject.getID()+").");
              selectManagerHR = profile.getUser(0);
              if (courseObject.getAssentLevel() == Course.ASSENT_LEVEL2)
                selectManagerHR = (profile.getHRManagerRoles(courseObject))[0];
              // A failure while creating or saving a single nomination is only logged; the loop
              // moves on and that course is left out of the user's mail.
              try {
                nom = (NominationImpl) profile.createNomination(courseObject, usersGroup[m], selectManager, selectManagerHR);
                nom.setState(Nomination.STATE_ACCEPT);
                nom.save();
                Edoceo.getApp().logInfo(3,"Nomination (" + nom.getID() + ") to course (" + courseObject.getID() +
                                        ") was created (user: " + nom.getUser().getID() +").", profile);
                String key = usersGroup[m].getUserName();
                if (!mailParamsPerUser.containsKey(key))
                {
                  // Each title is prefixed with a line break and eight non-breaking spaces, so two
                  // courses A and B build "<br>…A<br>…B", one indented title per line in the HTML
                  // mail.
                  StringBuffer sb = new StringBuffer("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                  sb.append(courseObject.getTitle());
                  mailParamsPerUser.put(key, sb);
                }
                else
                {
                  StringBuffer sb = (StringBuffer) mailParamsPerUser.get(key);
                  sb.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                  sb.append(courseObject.getTitle());
                  mailParamsPerUser.put(key, sb);
                }
              } catch (AppException ex) {
                 Edoceo.getApp().logWarning(3,"Creating nomination to course (" +courseObject.getID()+ "), user: ("+usersGroup[m].getID()+"): "+ex.toString(), profile);
              }
            }
          }
        }
      }
    }
    //sending e-mails begin.
    InternetAddress sysEmail = profile.getSysAdmin().getEmailAddress();
    StringBuffer sb;
    // Only users with at least one new nomination get a mail; body and subject templates are
    // chosen by the user's locale, the body's single parameter is the collected title list, and
    // the sender is the system administrator's address.
    for (int i = 0; i < usersGroup.length; i++)
    {
      sb = (StringBuffer)mailParamsPerUser.get(usersGroup[i].getUserName());
      if (sb != null)//the user got at least one new nomination
      {
        String message = Edoceo.getApp().getEmailTemplate("email.template.automatic.assent.nomination.message", usersGroup[i].getLocale(), new String[]{sb.toString()});
        String subject = Edoceo.getApp().getEmailTemplate("email.template.automatic.assent.nomination.subject", usersGroup[i].getLocale(), null);
        EdoceoMailer.sendHtmlMail(sysEmail, usersGroup[i].getEmailAddress(), message, subject);
      }
    }
    //sending of email ended.
    getDataObject().add(((com.ralnono.edoceo.user.UserGroupImpl)u_group).getDataObject());
    _users = null;
    _assign_user_group = null;
  }

  /**
   * Same nomination rules as the group version, applied to one user, with all nominated titles
   * gathered in one buffer and one mail sent only if the buffer is non-empty. Membership is then
   * recorded on both sides: in the group's data object and through user.add(this).
   */
  public void add(User user, AdvancedProfile profile) throws AppException
  {
    CourseAssign[] courseAssigns = getAssignedCourses();
    NominationImpl nom = null;
    User selectManager, selectManagerHR;
    //sb collects the titles of the courses the user was nominated to automatically
    StringBuffer sb = new StringBuffer();
    for (int h = 0; h < courseAssigns.length; h++)
    {
      if (courseAssigns[h].isMustNominate())
      {   //check interaction of course
        CourseObject courseObject = profile.getCourseInDomain(courseAssigns[h].getCourseID());
        if (courseObject.getInteraction() == Course.COURSE_INTERACT_ROOL)
        { //check that attendance of this course is mandatory
          if (courseAssigns[h].mandatory())
          {
            User[] anyManagerLM = profile.getManagerUserGroupRoles(user.getUserGroup());
            if (anyManagerLM.length == 0)
              throw new AppException(AppException.ASSIGN_COURSE_WITHOUT_LMMANAGER, "No manager assigned to user group ("+user.getUserGroup().getID()+").");
            selectManager = anyManagerLM[0];
            for(int g = 0; g < anyManagerLM.length; g++)
            {
              if (anyManagerLM[g].getID() == user.getLastManagerID())
              {
                selectManager = anyManagerLM[g];
                break;
              }
            }
            if (courseObject.getAssentLevel() == Course.ASSENT_LEVEL2 &&
                  (profile.getHRManagerRoles(courseObject)).length == 0)
                  throw new AppException(AppException.ASSIGN_COURSE_WITHOUT_HRMANAGER, "No HR manager assigned to course group ("+courseObject.getID()+").");
            selectManagerHR = profile.getUser(0);
            if (courseObject.getAssentLevel() == Course.ASSENT_LEVEL2)
              selectManagerHR = (profile.getHRManagerRoles(courseObject))[0];
            try {
              nom = (NominationImpl) profile.createNomination(courseObject, user, selectManager, selectManagerHR);
              nom.setState(Nomination.STATE_ACCEPT);
              nom.save();
              Edoceo.getApp().logInfo(3,"Nomination ("+nom.getID()+") to course (" +courseObject.getID()+
                                      ") was created (user: "+nom.getUser().getID() +").", profile);
              sb.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
              sb.append(nom.getCourse().getTitle());
            } catch (AppException ex) {
               Edoceo.getApp().logWarning(3,"Nomination creating ("+courseObject.getID()+"), user: ("+user.getID()+"): "+ex.toString(), profile);
            }
          }
        }
      }
    }
    if (sb.length() > 0)
    {
      //sending e-mails begin.
      String message = Edoceo.getApp().getEmailTemplate("email.template.automatic.assent.nomination.message", user.getLocale(), new String[]{sb.toString()});
      String subject = Edoceo.getApp().getEmailTemplate("email.template.automatic.assent.nomination.subject", user.getLocale(), null);
      EdoceoMailer.sendHtmlMail(profile.getSysAdmin().getEmailAddress(), user.getEmailAddress(), message, subject);
      //sending e-mails end.
    }
    getDataObject().add(((UserImpl)user).getDataObject());
    ((UserImpl)user).add(this);
    _users = null;
    _assign_user_group = null;
  }

  /**
   * Reverses add(User): drops the user from the data object and the group from the user, then
   * clears the member caches.
   */
  public void remove(User user) throws AppException
  {
    getDataObject().remove(((UserImpl)user).getDataObject());
    ((UserImpl)user).remove(this);
    _users = null;
    _assign_user_group = null;
  }

  /**
   * Only the group's data object is changed here; nominations created when the group was added
   * stay in place.
   */
  public void remove(UserGroup u_group) throws AppException
  {
    getDataObject().remove(((com.ralnono.edoceo.user.UserGroupImpl)u_group).getDataObject());
    _users = null;
    _assign_user_group = null;
  }

  /**
   * Writes the group record through the domain object; the member and assignment changes above are
   * handled by their own calls.
   */
  public void insert() throws AppException
  {
    getDataObject().insert();
  }

  public void update() throws AppException
  {
    getDataObject().update();
  }

  public void delete() throws AppException
  {
    getDataObject().delete();
  }
}
