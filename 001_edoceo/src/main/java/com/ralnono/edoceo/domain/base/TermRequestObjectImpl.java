/*
 * Abstract request record that places a nomination onto a term, with its own priority, state,
 * request and rejection reasons and last operation time. Accessors store and return values without
 * checks. Subclasses implement insert, update and delete, which may throw AppException.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.TermRequestObject;

import java.util.Date;

public abstract class TermRequestObjectImpl implements TermRequestObject
    {
    private int _id = 0;
    /**
     * _tid and _nid hold the term and nomination ids that this request joins; both are 0 until
     * set.
     */
    private int _tid = 0;
    private int _nid = 0;
    /**
     * The reason strings start empty, but setRequestReason and setRejectReason accept null and
     * store it as is.
     */
    private String _requestReason = "";
    private String _rejectReason = "";
    private int _priority = 0;
    private int _state = 0;
    /**
     * Null until setLastOperation is called; the stored Date is returned by reference, not copied.
     */
    private Date _lastOperation = null;

    public int getID()
        {
        return _id;
        }

    public void setID(int id)
        {
        _id = id;
        }

    public int getTermID()
        {
        return _tid;
        }

    public void setTermID(int id)
        {
        _tid = id;
        }

    public int getNominationID()
        {
        return _nid;
        }

    public void setNominationID(int id)
        {
        _nid = id;
        }

    public int getPriority()
        {
        return _priority;
        }

    public void setPriority(int priority)
        {
        _priority = priority;
        }

    public String getRequestReason()
        {
        return _requestReason;
        }

    public void setRequestReason(String requestReason)
        {
        _requestReason = requestReason;
        }

    public String getRejectReason()
        {
        return _rejectReason;
        }

    public void setRejectReason(String rejectReason)
        {
        _rejectReason = rejectReason;
        }

    public int getState()
        {
        return _state;
        }

    public void setState(int state)
        {
        _state = state;
        }

    public Date getLastOperation()
        {
        return _lastOperation;
        }

    public void setLastOperation(Date date)
        {
        _lastOperation = date;
        }

    public abstract void insert()
        throws AppException;

    public abstract void update()
        throws AppException;

    public abstract void delete()
        throws AppException;

    }
