/*
 * Abstract holder for a nomination record. It keeps plain fields for the user, course, term, two
 * manager ids, state, priority, a mandatory flag, request and rejection reasons from a line
 * manager and an HR manager, and two timestamps. Getters and setters only read and write these
 * fields with no checks, so any mix of values can be set. Subclasses supply insert, update and
 * delete, which are the only members declared to throw AppException.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.NominationObject;

import java.util.Date;

public abstract class NominationObjectImpl implements NominationObject
    {
    /**
     * All numeric fields start at 0 and keep that value until a setter runs, so 0 is what an unset
     * id, state or priority reads as.
     */
    private int _id = 0;
    private int _uid = 0;
    private int _cpid = 0;
    private int _termid = 0;
    private int _state = 0;
    private int _man1id = 0;
    private int _man2id = 0;
    private int _priority = 0;
    
    private boolean _mandatory = false;
    
    /**
     * The four reason texts start as empty strings, but their setters store whatever is passed,
     * null included, so a reader cannot assume a non-null value once a setter has run.
     */
    private String _requestReasonLineManager = "";
    private String _rejectionReasonLineManager = "";
    private String _requestReasonHRManager = "";
    private String _rejectionReasonHRManager = "";
    
    /**
     * Both timestamps stay null until set. The getters hand back the stored Date object itself, so
     * a caller that mutates it also changes this record.
     */
    private Date _lastOperation = null;
    private Date _createNomination = null;
    
    public int getID()
        {
        return _id;
        }
    public void setID(int id)
        {
        _id = id;
        }
    public int getUserID()
        {
        return _uid;
        }
    public void setUserID(int id)
        {
        _uid = id;
        }
    public int getCourseID()
        {
        return _cpid;
        }
    public void setCourseID(int id)
        {
        _cpid = id;
        }
    public int getTermID()
        {
        return _termid;
        }
    public void setTermID(int id)
        {
        _termid = id;
        }
    public int getState()
        {
        return _state;
        }
    public void setState(int state)
        {
        _state = state;
        }
    public int getManager1ID()
        {
        return _man1id;
        }
    public void setManager1ID(int id)
        {
        _man1id = id;
        }
    public int getManager2ID()
        {
        return _man2id;
        }
    public void setManager2ID(int id)
        {
        _man2id = id;
        }
    
    public int getPriotity()
        {
        return _priority;
        }
    
    public void setPriotity(int priority)
        {
        _priority = priority;
        }
    
    public boolean isMandatory()
        {
        return _mandatory;
        }
    
    public void setMandatory(boolean mandatory)
        {
        _mandatory = mandatory;
        }
    public String getRequestReasonLineManager()
        {
        return _requestReasonLineManager;
        }
    public void setRequestReasonLineManager(String text)
        {
        _requestReasonLineManager = text;
        }
    public String getRejectionReasonLineManager()
        {
        return _rejectionReasonLineManager;
        }
    public void setRejectionReasonLineManager(String text)
        {
        _rejectionReasonLineManager = text;
        }
    
    public String getRequestReasonHRManager()
        {
        return _requestReasonHRManager;
        }
    
    public void setRequestReasonHRManager(String text)
        {
        _requestReasonHRManager = text;
        }
    public String getRejectionReasonHRManager()
        {
        return _rejectionReasonHRManager;
        }
    public void setRejectionReasonHRManager(String text)
        {
        _rejectionReasonHRManager = text;
        }
    
    public Date getCreateNomination()
        {
        return _createNomination;
        }
    
    public void setCreateNomination(Date date)
        {
        _createNomination = date;
        }
    
    public Date getLastOperation()
        {
        return _lastOperation;
        }
    
    public void setLastOperation(Date date)
        {
        _lastOperation = date;
        }
    
    /**
     * Storing the fields above is left to subclasses, which report failures as AppException.
     */
    public abstract void insert()
        throws AppException;
    
    public abstract void update()
        throws AppException;
    
    public abstract void delete()
        throws AppException;
    
    
    }
