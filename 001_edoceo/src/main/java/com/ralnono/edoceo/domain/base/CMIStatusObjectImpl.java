/*
 * Holds a CMI lesson status as one of six integer codes and converts between that code, status
 * words and localized labels. The String setter picks the code from the first letter of the
 * lowercased word. toString maps the code back to its English word, so the six words survive a
 * round trip. toLocalString looks up message keys through the Edoceo application for the given
 * locale.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.domain.CMIStatusObject;

import java.util.Locale;

public class CMIStatusObjectImpl implements CMIStatusObject
{
    public static final int STATUS_NOT_ATTEMPTED = 0;
    public static final int STATUS_BROWSED       = 1;
    public static final int STATUS_INCOMPLETE    = 2;
    public static final int STATUS_COMPLETED     = 3;
    public static final int STATUS_FAILED        = 4;
    public static final int STATUS_PASSED        = 5;
	
    protected int    		_status;
	
    /* Constructor */
    public CMIStatusObjectImpl(int status)
    {
	setStatus(status);
    }

    public CMIStatusObjectImpl(String status)
    {
	setStatus(status);	
    }

    /* Getters */    
    public boolean isNotAttempted(){
	if( _status == STATUS_NOT_ATTEMPTED ) return true; 
	else return false;
    }

    public boolean isBrowsed(){
	if( _status == STATUS_BROWSED )       return true; 
	else return false;
    }
    
    public boolean isIncomplete(){
	if( _status== STATUS_INCOMPLETE )    return true; 
	else return false;
    }
    
    public boolean isCompleted(){
	if( _status == STATUS_COMPLETED )     return true; 
	else return false;
    }

    public boolean isPassed(){
	if( _status == STATUS_PASSED )        return true; 
	else return false;
    }

    public boolean isFailed(){
	if( _status == STATUS_FAILED )        return true; 
	else return false;
    }

    /* Setters */
    public void setStatus(int status){
	// Stores any int with no range check; a value outside 0 to 5 makes toString and toLocalString
	// return an empty string and every is-method return false.
	_status = status;
    }

    public void setStatus(String status){
	// Null, empty, or a word whose first letter is none of n, b, i, c, p, f gives not attempted.
	// Only the first letter counts, so "passed" and "pending" both give passed.
	if( status != null &&  ! status.equals(""))
	    {
		String s = status.toLowerCase();

		_status = STATUS_NOT_ATTEMPTED; 
		if( s.charAt(0)=='n' )  _status = STATUS_NOT_ATTEMPTED; 
		if( s.charAt(0)=='b' )  _status = STATUS_BROWSED; 
		if( s.charAt(0)=='i' )  _status = STATUS_INCOMPLETE; 
		if( s.charAt(0)=='c' )  _status = STATUS_COMPLETED;
		if( s.charAt(0)=='p' )  _status = STATUS_PASSED; 
		if( s.charAt(0)=='f' )  _status = STATUS_FAILED;	

	    }
	else
	    {
		_status = STATUS_NOT_ATTEMPTED;
	    }
    }

    public int       getStatus()         { return _status; }
	
    public String toString(){
	switch(_status)
	    {
	    case STATUS_NOT_ATTEMPTED: return "not attempted";
	    case STATUS_BROWSED: return "browsed";
	    case STATUS_INCOMPLETE: return "incomplete";
	    case STATUS_COMPLETED: return "completed";
	    case STATUS_FAILED: return "failed";
	    case STATUS_PASSED: return "passed";
	    }
	
	// Reached only for codes outside the six constants.
	return "";
    }

    public String toLocalString(Locale locale)
	{
		// The application instance is fetched on every call and must be non-null; the returned
		// text depends on the locale passed.
		Edoceo edoceo = Edoceo.getApp();
	    switch(_status)
		{
		case STATUS_NOT_ATTEMPTED: return edoceo.getMessage("msg.user.export.curse.nattempted", locale);
		case STATUS_BROWSED: return  edoceo.getMessage("msg.user.export.curse.browsed", locale);
		case STATUS_INCOMPLETE: return  edoceo.getMessage("msg.user.export.curse.nfin", locale);
		case STATUS_COMPLETED: return  edoceo.getMessage("msg.user.export.curse.abs", locale);
		case STATUS_FAILED: return  edoceo.getMessage("msg.user.export.curse.ngood", locale);
		case STATUS_PASSED: return edoceo.getMessage("msg.user.export.curse.good", locale);
		}
	
		return "";
	}
}
