package com.ralnono.edoceo;

/**
 * Per-course aggregates. Percentages are whole ints, while getAverageRightQuestionCount is a
 * float.
 */
public interface CourseStatistics
{
	public abstract long getStudyTime();

	public abstract int getEnrolledUserCount();

	public abstract int getActiveUserCount();

	public abstract int getAbsolvedUserCount();

	public abstract int getAverageScorePercent();

	public abstract int getAverageRightQuestionPercent();

	/**
	 *  celkový počet otázok vo vsetkych testoch(ak je viac testov v kurze)
	 */	 
	public abstract int getQuestionCount();

	/**
	 *  priemerný počet správne zodpovedaných otázok od všetkých užívateľov prihlásených na kurz.
	 */
	public abstract float getAverageRightQuestionCount();
	/**
	 * First and last open dates are longs, not Date objects.
	 */
	public abstract long getFirstOpenDate();
	public abstract long getLastOpenDate();
}
