/*
 * Abstract in-memory model of a CMI core record keyed by an EID. It holds a status, lesson data,
 * lector comments, an attempt counter and ordered arrays of objectives and attempts. Objectives
 * and attempts use the same pattern: get scans by number, create reuses a match or appends an
 * object from the shared CMIFactory built with this record's EID, and remove deletes a stored
 * entry and then shrinks the array. Summary methods walk the attempts from newest to oldest to
 * find the last lesson location and score, and add up all attempt times. _cmiFactory is never
 * assigned here and must be non-null before any create call.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.CMIAttempt;
import com.ralnono.edoceo.CMIObjective;
import com.ralnono.edoceo.CMIStatus;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CMIAttemptObject;
import com.ralnono.edoceo.domain.CMICoreObject;
import com.ralnono.edoceo.domain.CMIFactory;
import com.ralnono.edoceo.domain.CMIObjectiveObject;
import com.ralnono.edoceo.utils.StringUtils;

import java.text.NumberFormat;

public abstract class CMICoreObjectImpl implements CMICoreObject
{
    protected int    		_eid;
    protected CMIStatusObjectImpl _status;
    protected String    _core_lesson = "";
    protected String    _lector_comments = "";
    protected int       _attempt_number;
    /**
     * Both arrays start empty so every loop and length check below works before setObjectives or
     * setAttempts is called.
     */
    protected CMIObjectiveObjectImpl[] _objectives = new CMIObjectiveObjectImpl[0];
    protected CMIAttemptObjectImpl[] _attempts = new CMIAttemptObjectImpl[0];

    protected CMIFactory    _cmiFactory;

    /* Constructor */
    protected CMICoreObjectImpl()
    {
        _status  = new CMIStatusObjectImpl("not attempted");
    }

    /* Getters */
    public int          getEID()                { return _eid; }
    public String       getCoreLesson()         { return _core_lesson; }
    public String       getLectorComments()     { return _lector_comments; }
    public int          getAttemptNumber()      { return _attempt_number; }
    public CMIObjective[] getObjectives()       { return _objectives; }
    public CMIAttempt[]  getAttempts()          { return _attempts; }
    public CMIStatus    getStatus()             { return _status; }

    /**
     * Only a positive EID counts as valid; the default 0 and negative values do not.
     */
    public boolean      isValid()               { if(_eid > 0 ) return true;
                                                  return false; }

    /* Setters */
    public void setStatus(CMIStatus status)             { _status = (CMIStatusObjectImpl) status; }
    public void setCoreLesson(String core_lesson)       { _core_lesson = (core_lesson!=null)?core_lesson:""; }
    public void setLectorComments(String lector_comments) {_lector_comments = (lector_comments!=null)?lector_comments:""; }
    public void setAttemptNumber(int attempt_number)    { _attempt_number = attempt_number; }
    /**
     * Only raises the counter; no attempt object is added to _attempts.
     */
    public void incrementAttemptNumber()                { _attempt_number++; }
    public void setObjectives(CMIObjectiveObject[] objectives)
    {
        _objectives = (CMIObjectiveObjectImpl[]) objectives;
    }
    public void setAttempts(CMIAttemptObject[] attempts)
    {
        // The array must be non-null with a runtime type of CMIAttemptObjectImpl[], or this cast
        // throws ClassCastException.
        _attempts = (CMIAttemptObjectImpl[]) attempts;
    }

    /* Fabric */
    public String toString()
    {
	StringBuffer out = new StringBuffer();

	out.append("[");
	out.append(" eid = "); out.append(_eid);
	out.append("\n  status = "); out.append(_status);
	out.append("\n  core_lesson = "); out.append(_core_lesson);
	out.append("\n  lector_comments = "); out.append(_lector_comments);
	out.append("\n  attempt_number = "); out.append(_attempt_number);
	out.append("\n  objectives = \n");

	for(int i=0; i < _objectives.length; i++)
	{
	    out.append(_objectives[i]);
	}

	out.append("\n  attempts = \n");
	for(int i=0; i < _attempts.length; i++)
	{
	    out.append(_attempts[i]);
	}
	out.append("]");

	return out.toString();
    }

    public CMIObjective getObjective(int number)
    {
        for(int i=0; i< _objectives.length; i++)
            if(_objectives[i].getObjectiveNumber() == number)
                return _objectives[i];
        return null;
    }

    public CMIObjectiveObject createObjective(int number)
    {
        CMIObjectiveObject cmiObjective = (CMIObjectiveObject) getObjective(number);

        if(cmiObjective != null)
            return cmiObjective;

        // New objectives take this record's EID, so _eid should already be set when objectives are
        // created.
        cmiObjective =  _cmiFactory.createCMIObjectiveObject(getEID(), number);

        CMIObjectiveObjectImpl[] tmp = _objectives;
        _objectives = new CMIObjectiveObjectImpl[tmp.length+1];
        for(int i = 0; i < tmp.length; i++)
            _objectives[i] = tmp[i];
        _objectives[tmp.length] =	(CMIObjectiveObjectImpl) cmiObjective;

        return cmiObjective;
    }

    public void removeObjective(int number) throws AppException
    {
        for(int i=0; i< _objectives.length; i++)
            if(_objectives[i].getObjectiveNumber() == number)
             {
                 // Only objectives with a positive EID and number are deleted from storage;
                 // unsaved ones are just dropped from the array.
                 if(_objectives[i].getEID() > 0 &&  _objectives[i].getObjectiveNumber() > 0)
                     _objectives[i].delete();

                 CMIObjectiveObjectImpl[] tmp = _objectives;
                 _objectives =  new CMIObjectiveObjectImpl[tmp.length-1];
                 int corr = 0;
                 for(int j=0; j < tmp.length; j++)
                     if(j != i)   _objectives[j-corr]=tmp[j];
                     else         corr++;

                 return;
             }
    }

    public CMIAttempt getAttempt(int number)
    {
        for(int i=0; i< _attempts.length; i++)
            if(_attempts[i].getAttemptNumber() == number)
                return _attempts[i];
        return null;
    }

    public CMIAttemptObject createAttempt(int number)
    {
        CMIAttemptObject cmiAttempt = (CMIAttemptObject) getAttempt(number);

        if(cmiAttempt != null)
            return cmiAttempt;

        // New attempts also take this record's EID; the number is chosen by the caller and is
        // separate from _attempt_number.
        cmiAttempt =  _cmiFactory.createCMIAttemptObject(getEID(), number);

        CMIAttemptObjectImpl[] tmp = _attempts;
        _attempts = new CMIAttemptObjectImpl[tmp.length+1];
        for(int i = 0; i < tmp.length; i++)
            _attempts[i] = tmp[i];
        _attempts[tmp.length] =	(CMIAttemptObjectImpl) cmiAttempt;

        return cmiAttempt;
    }

    public void removeAttempt(int number) throws AppException
    {
        for(int i=0; i< _attempts.length; i++)
            if(_attempts[i].getAttemptNumber() == number)
             {
                 if(_attempts[i].getEID() > 0 &&  _attempts[i].getAttemptNumber() > 0)
                     _attempts[i].delete();

                 CMIAttemptObjectImpl[] tmp = _attempts;
                 _attempts =  new CMIAttemptObjectImpl[tmp.length-1];
                 int corr = 0;
                 for(int j=0; j < tmp.length; j++)
                     if(j != i)   _attempts[j-corr]=tmp[j];
                     else         corr++;
                 return;
             }
    }

    /**
     * First looks for the newest attempt whose status is neither not attempted nor browsed. If
     * there is none, it takes the newest attempt with a non-empty location. For example,
     * [completed "p3", browsed "p5"] gives "p3", and [not attempted "p2", browsed ""] gives "p2".
     * A newest real attempt with an empty location yields "" without checking older attempts.
     */
    public String getLastLessonLocation()
    {
        if (_attempts.length==0)
            return "";

        int lastNotEmpty = -1; // default.

        for(int i=_attempts.length-1; i >= 0; i--)
        {
            if (!_attempts[i].getStatus().isNotAttempted() &&
                !_attempts[i].getStatus().isBrowsed())
            {
                lastNotEmpty = i;
                break;
            }
        }

        // Reached only when every attempt is not attempted or browsed.
        if(lastNotEmpty == -1 && _attempts.length>0) // searching for the last attempt with a lesson location.
        {
              for(int i=_attempts.length-1; i >= 0; i--)
                if (_attempts[i].getLessonLocation().length() > 0)
                    {
                        lastNotEmpty = i;break;
                    }
        }

        // Neither pass found an attempt, so return an empty string instead of indexing with -1.
        if (lastNotEmpty == -1 && _attempts.length>0)
            return "";

        return _attempts[lastNotEmpty].getLessonLocation();
    }

    /**
     * Returns the score of the newest attempt that is neither not attempted nor browsed, else the
     * newest attempt's score, else 0 when there are no attempts; for example, [passed 80, browsed
     * 0] gives 80.
     */
    public int getLastScore()
    {
        for(int i=_attempts.length-1; i >= 0; i--)
            if (!_attempts[i].getStatus().isNotAttempted() &&
                !_attempts[i].getStatus().isBrowsed())
                return _attempts[i].getScore();

        if (_attempts.length > 0)
            return _attempts[_attempts.length-1].getScore();

        return 0; // default.
    }

    /**
     * Adds the HH:MM:SS times of all attempts field by field, then carries seconds into minutes
     * and minutes into hours. For example, 00:40:50 plus 00:30:20 sums to 0h 70m 70s, which
     * becomes 1:11:10. Hours are not padded.
     */
    public String getTotalTime()
    {
      int tHour = 0;
      int tMin = 0;
      int tSec = 0;
      if (_attempts!=null)
      {
        for(int i=0; i<_attempts.length; i++)
            {
                if (_attempts[i]!=null)
                {
                    if (_attempts[i].getTime()!=null && _attempts[i].getTime().length()>0)
                    {
                        // Hours come from offsets 0 to 2, minutes from 3 to 5 and seconds from 6
                        // to the end. A non-empty time shorter than six characters throws
                        // StringIndexOutOfBoundsException.
                        tHour = tHour+StringUtils.parseInt(_attempts[i].getTime().substring(0, 2));
                        tMin  = tMin+StringUtils.parseInt(_attempts[i].getTime().substring(3, 5));
                        tSec  = tSec+StringUtils.parseInt(_attempts[i].getTime().substring(6));
                    }
                }
            }
      }

        if(tSec > 59)
        {
            tMin = tMin + tSec/60;
            tSec %= 60;
        }

        if(tMin > 59)
        {
            tHour = tHour + tMin/60;
            tMin %= 60;
        }

        // Uses the default locale's number format; a minimum of two integer digits pads minutes
        // and seconds, so 5 prints as 05.
        NumberFormat nf2 = NumberFormat.getNumberInstance();
        nf2.setMinimumIntegerDigits(2);

        return new StringBuffer(String.valueOf(tHour)).append(":").append(nf2.format(tMin)).append(":").append(nf2.format(tSec)).toString();
    }

    /* Abstract methods */
    public abstract void      update() throws AppException;
    public abstract void      delete() throws AppException;
}
