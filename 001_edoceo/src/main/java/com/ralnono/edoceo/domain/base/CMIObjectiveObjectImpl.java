/*
 * Abstract in-memory model of one CMI objective, identified by EID and objective number and
 * carrying an objective id string, a score and a status. The EID and number have no setter here,
 * so only subclasses or classes in this package can assign them. insert, update and delete are
 * left to subclasses.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.CMIStatus;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CMIObjectiveObject;

public abstract class CMIObjectiveObjectImpl implements CMIObjectiveObject
{
    protected int    		_eid;
    protected int		_objective_number;
    protected String    	_objective_id = "";
    protected int		_score;
    /**
     * Starts as not attempted; the word is turned into a status code by
     * CMIStatusObjectImpl.setStatus.
     */
    protected CMIStatusObjectImpl _status = new CMIStatusObjectImpl("not attempted");

    /* Constructor */
    protected CMIObjectiveObjectImpl() {}

    /* Getters */
    public int          getEID()            { return _eid; }
    public int          getObjectiveNumber(){ return _objective_number; }
    public String       getObjectiveID()    { return _objective_id; }
    public int          getScore()          { return _score; }
    public CMIStatus    getStatus()         { return _status; }

    /* Setters */
    public void setStatus(CMIStatus status)             { _status = (CMIStatusObjectImpl) status; }
    /**
     * Null becomes an empty string, matching the field's default, so this setter never stores
     * null.
     */
    public void setObjectiveID(String objective_id)     { _objective_id = (objective_id!=null)?objective_id:""; }
    public void setScore(int score)                     { _score = score; }

    public String toString()
    {
	StringBuffer out = new StringBuffer();

	out.append("  [");
	out.append(" eid = "); out.append(_eid);
	out.append("\n    objective_number = "); out.append(_objective_number);
	out.append("\n    objective_id = "); out.append(_objective_id);
	out.append("\n    status = "); out.append(_status);
	out.append("\n    score = "); out.append(_score);
	out.append("\n  ]\n");

	return out.toString();
    }


    /* Abstract methods */
    public abstract void      insert() throws AppException;
    public abstract void      update() throws AppException;
    public abstract void      delete() throws AppException;
}
