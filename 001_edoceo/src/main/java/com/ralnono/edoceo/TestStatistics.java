/*
 * Declares the statistics of one test: attempt counts, averages and whether it is absolved.
 */
package com.ralnono.edoceo;

public interface TestStatistics
{

  public int getAttemptCount();
  public int getSuccesfulAttemptCount();
  public int getAverageMaxScore();
  public int getAverageScore();
  public int getAverageScorePercent();
  public boolean isAbsolved();  
  
}
