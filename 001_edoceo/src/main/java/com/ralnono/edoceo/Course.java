/*
 * Declares a course: identity, status and kind, validity and learning dates, enrollment and group
 * links, staff lists, and capacity and terms for scheduled sessions. CoursePackage extends it with
 * packaged content and repeats some of its methods.
 */
package com.ralnono.edoceo;

import java.util.Date;

public interface Course
{
	/**
	 * Status codes skip 2, giving 0, 1, 3, 4, 5 and 6, so code that indexes an array by status or
	 * loops over a range must allow for the hole.
	 */
	public final static int STATUS_NONE              = 0;
	public final static int STATUS_MANDATORY_NEW     = 1;
  public final static int STATUS_OTHER_NEW         = 3;
	public final static int STATUS_SELECTED_ACTIVE   = 4;
	public final static int STATUS_ABSOLVED          = 5;
	public final static int STATUS_DISABLED          = 6;

	public final static int COURSE_TYPE_EDOCEO       = 0;
 	public final static int COURSE_TYPE_MACROMEDIA   = 1;
  public final static int COURSE_TYPE_NOT_SPECIFY_OTHER_COURSE = 2;
  
	public final static int COURSE_INTERACT_ELECTRONIC = 0;
	public final static int COURSE_INTERACT_ROOL = 1;

	public final static int ASSENT_NONE              = 0;
	public final static int ASSENT_LEVEL1            = 1;
	public final static int ASSENT_LEVEL2            = 2;

	public int getID();
	public String getCode();
	public int getStatus();
	public String getTitle();
	public boolean isMandatory();
	public boolean isEnabled();
	public boolean hasSound();
	public boolean hasVideo();
	public boolean hasTest();
	public String getVersion();
	/**
	 * Each date is exposed twice, as a String and as a Date, here and for the learning start and
	 * end.
	 */
	public String getValidFrom();
	public Date getValidFromDate();
	public String getValidTo();
	public Date getValidToDate();
	public String getStartLearn();
	public Date getStartLearnDate();
	public String getEndLearn();
	public Date getEndLearnDate();
	public boolean isUrgent();
	public boolean isValid();
	public boolean isExpired();
	public boolean isNotYetActive();
	public int getConditionID();
	public int[] getGroupID();
	public int getEnrollmentID();
	public String getBaseDir();
	public int getCredit();

	public boolean isNew();
	public boolean isSelected();
	public boolean isActive();
	public boolean isAbsolved();
	public boolean isOther();
	public boolean isMustNominate();
	public boolean isExternal();

	/**
	 * The abstract modifier is redundant: every interface method without a body is already
	 * abstract.
	 */
	public abstract int getPeriodRef();
	public abstract int getPeriodNext();
	public boolean isPeriodReferenceCourse();

	public CourseStatistics getCourseStatistics(AdvancedProfile profile, boolean refresh);

	public User[] getPedagog();
	public User[] getLector();
	public User[] getLectorGroup();
	public User[] getPedagogGroup();
	public int getAssentLevel();
	public String getCostCentrum();
	public int getInteraction();
	public int getNoticeDays();
	public int getWaitingListDays();
	public Term[] getTerms();
	public int getTotalCapacity();
	public int getFreeCapacity();
	public Term getNearestTerm();
}
