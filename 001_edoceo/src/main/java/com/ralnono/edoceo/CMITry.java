/*
 * Declares one numbered try with its score, status and time.
 */
package com.ralnono.edoceo;

public interface CMITry
{
	public int getTryNumber();
	public int getScore();
	public CMIStatus getStatus();
	public String getTime();
}
