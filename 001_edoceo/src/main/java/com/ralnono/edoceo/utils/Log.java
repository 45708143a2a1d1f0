/*
 * Logging contract with four kinds of entry, each taking an int level first, and logException also
 * carries the Throwable.
 */
package com.ralnono.edoceo.utils;

/** *****************************************************************************************************************************************
 * Log for applications
 */
public interface Log
{

	public void logError(int lvl,String error);
	public void logInfo(int lvl,String info);
	public void logWarning(int lvl,String warning);
	public void logException(int lvl,String info,Throwable throwable);

}
