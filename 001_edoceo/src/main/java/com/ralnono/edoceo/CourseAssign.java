/*
 * Declares a course assigned to a user or group, with condition, credit, validity dates and flags.
 */
package com.ralnono.edoceo;

import java.util.Date;

public interface CourseAssign
{
	int getID();
	int getUserID();
	int getGroupID();
	int getCourseID();
	int getConditionID();
	int getCredit();
	String getValidFrom();
	String getValidTo();
	boolean isGroup();
	boolean mandatory();
	boolean enabled();
	boolean isValid();
	Date getValidFromDate();
	Date getValidToDate();
	boolean isMustNominate();
}
