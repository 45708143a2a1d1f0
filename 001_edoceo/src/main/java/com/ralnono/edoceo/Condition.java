/*
 * Declares a named condition made of typed items, evaluated by check against a profile, course
 * package and page.
 */
package com.ralnono.edoceo;

public interface Condition
{
	/**
	 * Type codes run from 0 to 6 with no gaps, TYPE_NONE being 0.
	 */
	public static final int TYPE_NONE         = 0;
	public static final int TYPE_TEST         = 1;
	public static final int TYPE_PAGE         = 2;
	public static final int TYPE_PREVPAGE     = 3; 
	public static final int TYPE_CONDITION    = 4;
	public static final int TYPE_COURSE       = 5;
	public static final int TYPE_TIME         = 6;

	public int getID();
	public String getName();
	public String getDescription();	
	public String getFeedBack();
	public ConditionItem[] getItems();
	public int getCourseID();
	public String getIdent();
	public boolean check(Profile user, CoursePackage cp, Page page);
}
