/*
 * Declares one condition part: a string value and an int type, both settable.
 */
package com.ralnono.edoceo;

public interface ConditionItem
{
	public String getValue();
	public void setValue(String value);
	public int getType();
	public void setType(int type);
	public String getNameValue(AdminProfile user);
}
