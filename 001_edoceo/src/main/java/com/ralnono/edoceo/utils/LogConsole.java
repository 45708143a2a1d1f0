package com.ralnono.edoceo.utils;

/** *****************************************************************************************************************************************
 * LogConsole
 * Output to console of aplication (other server aplication, GUI)
 */
public interface LogConsole
{

	/** append the text to the end of concole */
	public void appendLog(String text);

}
