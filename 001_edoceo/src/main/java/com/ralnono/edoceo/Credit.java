/*
 * Declares one credit entry: id, user id, value, creation date, description.
 */
package com.ralnono.edoceo;

public interface Credit
{
	public int    getID();
	public int	   getUserID();
	public int    getCreditValue();
	public String getCreateDate();
	public String getDescription();
}
