/*
 * Wraps a TermObject record and a Profile to expose a course term. Its times, place, capacity and
 * similar fields pass straight through to the record, and save or delete persist it. getCourse
 * resolves the term's course through the profile. The remaining methods derive the length in days
 * and the open, closing and waiting-list windows from the start and end times.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.Term;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.TermObject;
import com.ralnono.edoceo.manager.ManagerProfileImpl;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Term implementation
 */
public class TermImpl
  implements Term
{
  private TermObject _term;
  private Profile    _profile;
  
  public TermImpl(TermObject term, Profile profile)
  {
    _term = term;
    _profile = profile;
  }
  
  public int getID()
  {
    return _term.getID();
  }
  
  public void setID(int ID)
  {
    _term.setID(ID);
  }
  
  public Course getCourse()
  {
    // A manager profile looks the course up through getCourseInNomination; any other profile uses
    // its own getCourse.
    if (_profile instanceof ManagerProfileImpl) {
      ManagerProfileImpl prof = (ManagerProfileImpl)_profile;
      
      return prof.getCourseInNomination(_term.getCourseID());
      
    } else {
      Course course = _profile.getCourse(_term.getCourseID());
      
      // fall back to the domain course if the profile's course is not valid
      if (!course.isValid()) {
        CourseObject co = _profile.getCourseInDomain(_term.getCourseID());
        
        if (co != null) {
          course = _profile.createCourseInDomain(co);
        }
      }
      
      return course;
     
    }
  }
  
  public void setCourse(Course course)
  {
    _term.setCourseID(course.getID());
  }
  
  public Date getStartTime()
  {
    return _term.getStartTime();
  }
  
  public void setStartTime(Date starttime)
  {
    _term.setStartTime(starttime);
  }
  
  public Date getEndTime()
  {
    return _term.getEndTime();
  }
  
  public void setEndTime(Date endtime)
  {
    _term.setEndTime(endtime);
  }
  
  /**
   * A missing time counts as 0 ms, and a negative span is clamped to 0, so an end before the start
   * gives a length of 0.
   */
  public long getTermLength()
  {
    Date start = getStartTime();
    Date end = getEndTime();
    
    long length = (end == null ? 0 : end.getTime())
                    - (start == null ? 0 : start.getTime());
    
    return length > 0 ? length : 0;
  }
  
  public int getTermLengthInDays()
  {
    // Rounds partial days up: 36 hours is 129600000 ms, or 1.5 days, which gives 2. A zero length
    // gives 0.
    return (int)Math.ceil(getTermLength() / 86400000.0d);
  }
  
  public String getPlace()
  {
    return _term.getPlace();
  }
  
  public void setPlace(String place)
  {
    _term.setPlace(place);
  }
  
  public String getAddress()
  {
    return _term.getAddress();
  }
  
  public void setAddress(String address)
  {
    _term.setAddress(address);
    
  }
  
  public String getLector()
  {
    return _term.getLector();
  }
  
  public void setLector(String lector)
  {
    _term.setLector(lector);
  }
  
  public int getCapacity()
  {
    return _term.getCapacity();
  }
  
  public void setCapacity(int capacity)
  {
    _term.setCapacity(capacity);
  }
  
  public String getCostCentrum()
  {
    return _term.getCostCentrum();
  }
  
  public void setCostCentrum(String costCentrum)
  {
    _term.setCostCentrum(costCentrum);
  }
  
  /**
   * A non-positive ID means the record has not been stored yet, so it is inserted; otherwise it is
   * updated.
   */
  public void save()
  throws AppException
  {
    if (getID() <= 0)
      _term.insert();
    else
      _term.update();
  }
  
  public void delete()
  throws AppException
  {
    _term.delete();
  }
  
  /**
   * True only while the start time is strictly in the future; a missing start gives false.
   */
  public boolean isTermValid()
  {
    Date today = new Date();
    
    if (getStartTime() != null && getStartTime().after(today))
      return true;
    
    return false;
  }
  
  public TermObject getDataObject()
  {
    return _term;
  }
  
  /**
   * Checks term if it is valid for initial opening.
   */
  public boolean isTermValidForOpen()
  {
    // Both window limits are inclusive, and both times must be set for the term to count as open.
    Date today = new Date();
    
    // term valid from fifteen days prior the start
    // of the term until thirty days after the term's end
    if (getStartTime() != null
        && getStartTime().getTime() - 1296000000L <= today.getTime()
        && getEndTime() != null
        && getEndTime().getTime() + 2592000000L >= today.getTime()) {
      
      return true;
    }
    
    return false;
  }
  
  /**
   * Checks waiting list closing date for this course
   */
  public boolean isWaitingListClosed()
  {
    // Zero or negative waiting-list days means no waiting list is in use, so the list is never
    // reported closed.
    if (getCourse().getWaitingListDays() > 0) {
      // waiting list in use
      
      Calendar cal = new GregorianCalendar();
      
      // The start is cut to midnight before the days are subtracted. For example, a start at 14:00
      // on the 10th with 3 days closes from 00:00 on the 7th, in the default time zone.
      cal.setTime(getStartTime());
      
      cal.set(Calendar.HOUR_OF_DAY, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      
      cal.add(Calendar.DATE, -getCourse().getWaitingListDays());
      
      return cal.getTime().before(new Date());
    }
    
    return false;
  }
  
  /**
   * @return The date this term is no longer valid
   */
  public Date getClosingDate() {
    // term valid till thirty days after the end
    return new Date(getEndTime().getTime() + 2592000000L);
  }
  
  /**
   * @return The date this term comes available.
   */
  public Date getOpenDate() {
    // Uses the same 1296000000 ms lead as isTermValidForOpen, so changing one without the other
    // makes them disagree.
    return new Date(getStartTime().getTime() - 1296000000L);
  }
}
