/*
 * Declares a status as boolean checks, one per state, plus plain and locale-specific text.
 */
package com.ralnono.edoceo;

import java.util.Locale;

public interface CMIStatus
{
	public boolean isNotAttempted();
	public boolean isBrowsed();
	public boolean isIncomplete();
	public boolean isCompleted();
	public boolean isPassed();
	public boolean isFailed();

	public String toString();
	public String toLocalString(Locale locale);
}
