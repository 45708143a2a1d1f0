/*
 * Declares the statistics of one question: its maximum score, the average score as a float and as
 * a percent, and the percentage of each answer outcome.
 */
package com.ralnono.edoceo;

public interface QuestionStatistics
{

  public int   getMaxScore();

  public float getAverageScore();

  public int   getAverageScorePercent();

  public int   getRightAnswersPercent();

  public int   getPartialAnswersPercent();

  public int   getWrongAnswersPercent();

  public int   getRightUnprecAnswersPercent();   

}
