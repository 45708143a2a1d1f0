/*
 * Declares a test question: its type, scoring, answer sets, ident strings, attached image or
 * multimedia with player settings, and per-question statistics. The constants hold two separate
 * int code ranges, one for question types and one for answer outcomes, and both start at zero.
 */
package com.ralnono.edoceo;

public interface Question
{

  /**
   * Question type codes run from 0 (none) to 7 (sequence); getType returns an int.
   */
  public final static int TYPE_NONE        = 0;
  public final static int TYPE_SINGLE_SELECT = 1;
  public final static int TYPE_MULTI_SELECT  = 2;
  public final static int TYPE_FILL_IN     = 3;
  public final static int TYPE_IMAGE_MAP = 4;
  public final static int TYPE_STATIC_TEXT = 5;
  public final static int TYPE_INTERVAL = 6;
  public final static int TYPE_SEQUENCE = 7;


  /**
   * Answer outcome codes 0 to 4; they are a separate range from the type codes above, so the same
   * int, for example 1, means single select as a type and bad as an outcome.
   */
  public final static int ANSWER_OK = 0;
  public final static int ANSWER_BAD = 1;
  public final static int ANSWER_PARTLY = 2;
  public final static int ANSWER_UNKNOWN = 3;
  public final static int ANSWER_OK_UNPREC = 4;

  public int      getID();
  public boolean  isValid();

  public String getName();
  public String getTitle();
  public String getComment();
  public int  getType(); 
  public int getMaxScore();

  public int getScore();
  /**
   * Returns an int, not the boolean that Test.isRight returns.
   */
  public int isRight();

  public Answer[] getAnswers();
  /**
   * Declared beside getAnswers as a second way to obtain the answer array.
   */
  public Answer[] getRndAnswers();
  public Answer[] getRightAnswers();
  public Answer[] getSelectedAnswers();
 
  /**
   * Each ident getter has a no-argument form and a form taking an answer id.
   */
  public String getIdent();
  public String getIdent(int answer_id);
  public String getIdentScore();
  public String getIdentScore(int answer_id);  
  public String getIdentFeedback();
  public String getIdentFeedback(int answer_id);
  public String getIdentRight();
  public String getIdentRight(int answer_id);

  public Object[] getTitleElements();

  /**
   * The image and multimedia getters are paired with the has checks and the delete methods.
   */
  public boolean hasImage();
  public boolean hasMultimedia();
  public String  getImage();
  public String  getMultimedia();
  public Point   getMultimediaSize();
  public void    deleteImage();
  public void    deleteMultimedia();
  public String  getPluginspage();
  public void    setPluginspage(String pluginspage);
  public String  getColour();
  public void    setColour(String colour);
  public String  getQuality();
  public void    setQuality(String quality);
  public boolean isFlash();
  public boolean isHotMedia();

  public void setTitle(String inTitle);
  public void setName(String inName);
  public void setComment(String inComment);
  public void setImage(String image); 

  public QuestionStatistics getStatistics();
}
