/*
 * Declares total page, test and study times as long values.
 */
package com.ralnono.edoceo;

public interface CoursePackageStatistics
{
	public abstract long getTotalPageTime();
	public abstract long getTotalTestTime();
	public abstract long getTotalStudyTime();
}
