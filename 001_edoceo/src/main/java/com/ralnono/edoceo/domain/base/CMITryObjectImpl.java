/*
 * Abstract in-memory model of one CMI try within an attempt, identified by attempt id and try
 * number and carrying a score, a status and an HH:MM:SS time. insert takes an attempt id argument,
 * unlike the no-argument insert of attempts and objectives; update and delete are left to
 * subclasses.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.CMIStatus;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CMITryObject;

public abstract class CMITryObjectImpl implements CMITryObject
{
    protected int		_attid;
    /**
     * No setter exists here for _attid or _try_number; CMIAttemptObjectImpl.removeTry deletes a
     * try from storage only when both are positive.
     */
    protected int		_try_number;
    protected int		_score;
    protected CMIStatusObjectImpl _status;
    /**
     * Defaults to zero time, and setTime falls back to it on null.
     */
    protected String	_time = "00:00:00";

    /* Constructor */
    protected CMITryObjectImpl()
    {
        _status = new CMIStatusObjectImpl("not attempted");
    }

    /* Getters */
    public int				getATTID()		{ return _attid; }
    public int				getTryNumber()        { return _try_number; }
    public int				getScore()		{ return _score; }
    public String			getTime()		{ return _time; }
    public CMIStatus			getStatus()		{ return _status; }

    /* Setters */
    public void setStatus(CMIStatus status)		{ _status = (CMIStatusObjectImpl) status; }
    public void setScore(int score)                     { _score = score; }
    public void setTime(String time)      		{ _time = (time!=null)?time:"00:00:00"; }

    public String toString()
    {
	StringBuffer out = new StringBuffer();

	out.append("    [");
	out.append(" attid = "); out.append(_attid);
	out.append("\n      try_number = "); out.append(_try_number);
	out.append("\n      status = "); out.append(_status);
	out.append("\n      score = "); out.append(_score);
	out.append("\n      time = "); out.append(_time);
	out.append("\n    ]\n");

	return out.toString();
    }


    /* Abstract methods */
    public abstract void      insert(int attid) throws AppException;
    public abstract void      update() throws AppException;
    public abstract void      delete() throws AppException;


}
