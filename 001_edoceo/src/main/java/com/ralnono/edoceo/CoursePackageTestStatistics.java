/*
 * Declares a package's test totals: score, question counts, right answers, studied tests and
 * any-answered flag.
 */
package com.ralnono.edoceo;

public interface CoursePackageTestStatistics
{
	public abstract int getTotalTestScore();
	public abstract int getTotalTestQuestions();
	public abstract int getTotalStudiedTestQuestions();
	public abstract int getTotalTestRightQuestions();
	public abstract int getStudiedTestsCount();
	public abstract boolean hasAnyTestsAnswered();
}
