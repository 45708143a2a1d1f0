/*
 * Wraps a stored nomination record and adds lookups and rules on top of its plain fields. User,
 * manager, course and term IDs held in the record are resolved through the owning Profile when
 * read. Setters only change the record in memory until save() inserts or updates it. Removal is a
 * state change rather than a row delete, and isDeletableByUser combines the state, the term start
 * date and the second manager to decide whether a user may remove it.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.Term;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.NominationObject;
import com.ralnono.edoceo.manager.ManagerProfileImpl;

import java.util.Date;
import java.util.Locale;

public class NominationImpl implements Nomination
{
   /**
    * Backing record; every getter and setter reads or writes this object directly, and save() and
    * delete() persist it.
    */
   private NominationObject _nomination;
   /**
    * Profile used to turn the stored IDs into User, Course and Term objects; it decides which
    * users, courses and terms are reachable.
    */
   private Profile _profile;

   public NominationImpl(NominationObject n, Profile profile)
   {
      _nomination = n;
      _profile = profile;
   }

   public int getID()
   {
      return _nomination.getID();
   }
   public void setID(int id)
   {
      _nomination.setID(id);
   }

   public User getUser()
   {
      return _profile.getAnyUser(_nomination.getUserID());
   }
   public void setUser(User user)
   {
      _nomination.setUserID(user.getID());
   }

   public Course getCourse()
   {
      // A manager profile looks the course up as seen from nominations, so the regular lookup and
      // its domain fallback below are skipped for it.
      if (_profile instanceof ManagerProfileImpl)
      {
         ManagerProfileImpl prof = (ManagerProfileImpl)_profile;
         return prof.getCourseInNomination(_nomination.getCourseID());
      }
      Course course = _profile.getCourse(_nomination.getCourseID());
      // When the profile's own lookup yields an invalid course, the course is rebuilt from the
      // domain record if one exists; otherwise the invalid course is returned as is.
      if(!course.isValid())
      {
         CourseObject co = _profile.getCourseInDomain(_nomination.getCourseID());
         if(co!= null)
         {
            course = _profile.createCourseInDomain(co);
         }
      }
      return course;
   }
   public int getCourseID()
   {
      return _nomination.getCourseID();
   }
   public void setCourse(Course course)
   {
      _nomination.setCourseID(course.getID());
   }

   /**
    * Needs both the registered state and a positive term ID; any other state, or a term ID of 0 as
    * set by deleteTerm, gives null.
    */
   public Term getTerm()
   {
      // a term is only available once the nomination is registered (state 4)
      if (getState() == Nomination.STATE_REGISTERED)
         if (_nomination.getTermID() > 0)
            return _profile.getTerm(_nomination.getTermID());
      return null;
   }
   public void setTerm(Term term)
   {
      _nomination.setTermID(term.getID());
   }

   /**
    * Only the record in memory changes; save() must follow for the cleared term and the state to
    * be stored.
    */
   public void deleteTerm()
   {
      _nomination.setTermID(0);
      // back to accepted
      _nomination.setState(Nomination.STATE_ACCEPT);
   }

   public int getState()
   {
      return _nomination.getState();
   }
   public void setState(int state)
   {
      _nomination.setState(state);
   }

   public User getManager1()
   {
      return _profile.getAnyUser(_nomination.getManager1ID());
   }
   public void setManager1(User user)
   {
      _nomination.setManager1ID(user.getID());
   }
   public User getManager2()
   {
      return _profile.getAnyUser(_nomination.getManager2ID());
   }
   /**
    * Takes a User despite the name; only its ID is kept.
    */
   public void setManager2ID(User user)
   {
      _nomination.setManager2ID(user.getID());
   }

   public int getPriotity()
   {
      return _nomination.getPriotity();
   }
   public void setPriotity(int priority)
   {
      _nomination.setPriotity(priority);
   }

   public boolean isMandatory()
   {
      return _nomination.isMandatory();
   }
   public void setMandatory(boolean mandatory)
   {
      _nomination.setMandatory(mandatory);
   }

   public String getRequestReasonLineManager()
   {
      return _nomination.getRequestReasonLineManager();
   }
   public void setRequestReasonLineManager(String text)
   {
      _nomination.setRequestReasonLineManager(text);
   }
   public String getRejectionReasonLineManager()
   {
      return _nomination.getRejectionReasonLineManager();
   }
   public void setRejectionReasonLineManager(String text)
   {
      _nomination.setRejectionReasonLineManager(text);
   }
   public String getRequestReasonHRManager()
   {
      return _nomination.getRequestReasonHRManager();
   }
   public void setRequestReasonHRManager(String text)
   {
      _nomination.setRequestReasonHRManager(text);
   }
   public String getRejectionReasonHRManager()
   {
      return _nomination.getRejectionReasonHRManager();
   }
   public void setRejectionReasonHRManager(String text)
   {
      _nomination.setRejectionReasonHRManager(text);
   }

   public Date getCreateNomination()
   {
      return _nomination.getCreateNomination();
   }
   public Date getLastOperation()
   {
      return _nomination.getLastOperation();
   }

   /**
    * A non-positive ID marks a record not yet stored, so it is inserted; any positive ID is
    * updated in place.
    */
   public void save() throws AppException
   {
      if (getID() <= 0)
         _nomination.insert();
      else
         _nomination.update();
   }
   public void delete() throws AppException
   {
      // marked as deleted, not removed
      _nomination.setState(Nomination.STATE_DELETED);
      // Written at once with update(), so the record is expected to exist already.
      _nomination.update();
   }

   /**
    * Checks run in order and the first failing one returns false: registered, term too close, then
    * a second manager other than uid.
    */
   public boolean isDeletableByUser(int uid)
   {
      if (_nomination.getState() == Nomination.STATE_REGISTERED)
         return false;
      // With no term, or a term ID of 0, the start time is Long.MAX_VALUE, so the 15-day check
      // below can never reject.
      Term t = (_nomination.getTermID() > 0) ? _profile.getTerm(_nomination.getTermID()) : null;
      long starttime = (t == null) ? Long.MAX_VALUE
          : t.getStartTime().getTime();
      // Example: a term starting in 10 days gives a start time below now + 1,296,000,000 ms, so
      // the nomination cannot be deleted; one starting in 20 days passes this check.
      long now = new Date().getTime();
      // not deletable within 15 days of the term start
      if (starttime < now + 15L * 24 * 60 * 60 * 1000)
         return false;
      // A second manager ID of 0 means none is set, so any uid passes; otherwise only that manager
      // may delete.
      if (_nomination.getManager2ID() != 0 && _nomination.getManager2ID() != uid)
         return false;
      return true;
   }

   /**
    * Maps each state constant to a localized message from the application; any other state value
    * returns null.
    */
   public static String getStatusString(int state, Locale locale)
   {
      switch (state)
      {
         case Nomination.STATE_REQUEST:
            return Edoceo.getApp().getMessage("msg.nomination.status.request", locale);
         case Nomination.STATE_REQUEST_HR:
            return Edoceo.getApp().getMessage("msg.nomination.status.requesthr", locale);
         case Nomination.STATE_REFUSAL:
            return Edoceo.getApp().getMessage("msg.nomination.status.refusal", locale);
         case Nomination.STATE_ACCEPT:
            return Edoceo.getApp().getMessage("msg.nomination.status.accept", locale);
         case Nomination.STATE_REGISTERED:
            return Edoceo.getApp().getMessage("msg.nomination.status.registered", locale);
         case Nomination.STATE_REQUEST_ANY_TERM:
            return Edoceo.getApp().getMessage("msg.nomination.status.requestanyterm", locale);
         case Nomination.STATE_DELETED:
            return Edoceo.getApp().getMessage("msg.nomination.status.deleted", locale);
      }
      return null;
   }
   public String getStatusString(Locale locale)
   {
      return getStatusString(getState(), locale);
   }

   /**
    * Returns the backing record itself, so changes made through it are seen by this wrapper and
    * written by save().
    */
   public NominationObject getDataObject()
   {
      return _nomination;
   }
}
