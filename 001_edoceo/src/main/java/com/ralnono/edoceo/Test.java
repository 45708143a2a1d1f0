/*
 * Declares a test and one user's attempt at it: its scores and limits, questions, attempt
 * counting, randomised question sets, statistics and knowledge levels.
 */
package com.ralnono.edoceo;

import java.util.Date;

public interface Test
{

  public int getID();

  public int getResultID();

  public String getName();

  /**
   * The date is available as a String and, through getDateObject, as a Date.
   */
  public String getDate();
  
  public Date   getDateObject();

  public String getDescription();

  public String getTitle();

  public String getComment();

  public int getCourseID();

  public int getMaxScore();

  public int getMinScore();

  public boolean isRight();

  public boolean absolved();

  public boolean showRightAnswers();

  public int  getScore();

  public int  getNumQuestins();

  public int  getAttempt();

  public int  getNumAttempts();

  public int  getNumRightAnswers();

  public int  getNumBadAnswers();

  public Question[] getQuestions();

  public Question   getQuestion(int qid);

  public int  getTimeLimit();

  public boolean canRepeat();

  public boolean isValid();

  public void   repeat();

  public boolean isRandom();
  
  /**
   * The random-test arrays are int arrays alongside isRandom.
   */
  public int[]  getMinScoresRnd();
  
  public int[]  getMaxScoresRnd();
  
  public int[]  getNumQuestionsRnd();

  public int[]  getHighIndex();
  public int[]  getLowIndex();

  public void setHighIndex(int[] highIndex);
  public void setLowIndex(int[] lowIndex);
 
  public int[]  getScoresRnd();

  public int getUserID();

  /**
   * The refresh flag is passed with the profile to every statistics call.
   */
  public TestStatistics getStatistics(AdvancedProfile adv, 
                                      boolean refresh);
  
  public void setQuestionsStatistics(AdvancedProfile adv);

  public void updateDBScore();

  public Question[] getAllQuestions();

  /**
   * The global minimum score has a check, a switch and a getter as three separate methods.
   */
  public boolean hasGlobalMinScore();
  public void useGlobalMinScore(boolean value);
  public int getGlobalMinScore();

  // levels
  public int getNumKnowledgeLevels();
  public KnowledgeLevel[] getKnowledgeLevels();
  public KnowledgeLevel getKnowledgeLevelOfStudent();

}
