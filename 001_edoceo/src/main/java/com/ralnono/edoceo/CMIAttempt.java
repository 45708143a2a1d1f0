/*
 * Declares one recorded attempt at a lesson with score, status, time, location, comments and its
 * numbered tries.
 */
package com.ralnono.edoceo;

public interface CMIAttempt
{
	public int getAttemptNumber();
	public int getScore();
	public CMIStatus getStatus();
	public String getTime();
	public String getLessonLocation();
	public String getStudentComments();
	public int getNumOfTries();
	public CMITry[] getTriesDuringLesson();
	public CMITry getTry(int number);
}
