/*
 * Declares a lesson's tracked state: attempts and objectives, each also retrievable by number,
 * overall status, validity, and last location, last score and total time.
 */
package com.ralnono.edoceo;

public interface CMICore
{
	public int getEID();
	public String getCoreLesson();
	public String getLectorComments();
	public int getAttemptNumber();
	public CMIStatus getStatus();
	public CMIObjective[] getObjectives();
	public CMIAttempt[] getAttempts();
	public boolean isValid();
	public CMIObjective getObjective(int number);
	public CMIAttempt getAttempt(int number);
	public String getLastLessonLocation();
	public int getLastScore();
	public String getTotalTime(); 
}
