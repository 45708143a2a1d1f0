/*
 * Declares one numbered objective with its identifier, score and status.
 */
package com.ralnono.edoceo;

public interface CMIObjective
{
	public int getObjectiveNumber();
	public String getObjectiveID();
	public int getScore();
	public CMIStatus getStatus();
}
