/*
 * Declares a user's study statistics: study and test times, test count, and question and score
 * totals.
 */
package com.ralnono.edoceo;

public interface UserStatistics
{

  public long    getTotalStudyTime();

  public long    getTotalTestTime();

  public int     getTestCount();

  public long    getAverageTestTime();
  
  public int     getRightQuestionsCount();

  public int     getQuestionsCount();

  public int     getScorePercent();

}
