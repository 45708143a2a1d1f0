/*
 * Declares one answer of a question with id, title, score, correctness and selection; only title,
 * score and correctness have setters.
 */
package com.ralnono.edoceo;

public interface Answer
{
	public int getID();
	public String getName();
	public String getTitle();
	public void setTitle(String title);
	public void setScore(int score);
	public void setRight(boolean right);
	public String getFeedback();
	public int getScore();
	public boolean isRight();
	public boolean isSelected();
	public Point[] getPoints();
}
