/*
 * Holds a test's attempt counts and average scores as plain ints set by the caller; only
 * isAbsolved derives anything from them.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.TestStatistics;

/*
 Implemtation of the TestStatistics
 */
public class TestStatisticsImpl implements TestStatistics
{
  private int _attempts;
  
  private int _succsefulAttempts;
  
  private int _maxScore;
  
  private int _score;
  
  private int _scorePercent;
  
  public TestStatisticsImpl()
  {
    
  }
  
  public int getAttemptCount()
  {
    return _attempts;
  }
  
  public int getSuccesfulAttemptCount()
  {
    return _succsefulAttempts;
  }
  
  public int getAverageMaxScore()
  {
    return _maxScore;
  }
  
  public int getAverageScore()
  {
    return _score;
  }
  
  public int getAverageScorePercent()
  {
    return _scorePercent;
  }
  
  /**
   * A test counts as taken once any attempt is recorded, whether or not it was successful.
   */
  public boolean isAbsolved()
  {
    if(_attempts > 0) {
      return true;
    }
    
    return false;
  }
  
  public void setAttemptCount(int attempts)
  {
    _attempts = attempts;
  }
  
  public void setSuccesfulAttemptCount(int succsefulAttempts)
  {
    _succsefulAttempts = succsefulAttempts;
  }
  
  public void setAverageMaxScore(int maxScore)
  {
    _maxScore = maxScore;
  }
  
  public void setAverageScore(int score)
  {
    _score = score;
  }
  
  public void setAverageScorePercent(int scorePercent)
  {
    _scorePercent = scorePercent;
  }
  
}
