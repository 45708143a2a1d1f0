/*
 * Declares one chat message with body, subject, course id, date, user and target ids, privacy flag
 * and depth.
 */
package com.ralnono.edoceo;

import java.util.Date;

public interface ChatMessage
{
	public int    getID();
	public String getBody();
	public String getSubject();
	public int    getCourseID();
	public Date   getDate();
	public int    getUserID();
	public int    getToID();
	public boolean isValid();
	public boolean isPrivat();
	public int getDepth();
}
