/*
 * Declares a scheduled run of a course: its time span, place, lector, capacity, cost centre,
 * validity and open or closing dates.
 */
package com.ralnono.edoceo;

import java.util.Date;

public interface Term
{
  /**
   * Priority values are symmetric around zero: low is -5, normal is 0 and high is 5.
   */
  public final static int PRIORITY_LOW     = -5;   
  public final static int PRIORITY_NORMAL  =  0;
  public final static int PRIORITY_HIGH    =  5;
 
  public int      getID();
  public Course   getCourse();
  public Date     getStartTime();
  public Date     getEndTime();
  /**
   * Length comes as a long and, separately, as an int count of days.
   */
  public long     getTermLength();
  public int      getTermLengthInDays();
  public String   getPlace();
  public String   getAddress();
  public String   getLector();
  public int      getCapacity();
  public String   getCostCentrum();
  public boolean  isTermValid();
  public boolean isTermValidForOpen();
  public boolean isWaitingListClosed();
  public Date     getClosingDate();
  public Date     getOpenDate();
  
}
