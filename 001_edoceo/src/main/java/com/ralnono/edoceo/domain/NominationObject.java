/*
 * Declares a nomination linking a user, a course and a term. It carries an int state, two manager
 * IDs, a priority, a mandatory flag, request and rejection reasons for the line manager and the HR
 * manager, and creation and last-operation dates, and insert, update and delete persist it.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface NominationObject {


    /**
     * Here the ID has a setter, and the interface does not extend Ident.
     */
    public int getID();
    public void setID(int id);

    public int getUserID();
    public void setUserID(int id);

    public int getCourseID();
    public void setCourseID(int id);

    public int getTermID();
    public void setTermID(int id);

    public int getState();
    public void setState(int state);

    public int getManager1ID();
    public void setManager1ID(int id);

    public int getManager2ID();
    public void setManager2ID(int id);

    public int getPriotity();
    public void setPriotity(int priotity);

    public boolean isMandatory();
    public void setMandatory(boolean mandatory);

    /**
     * Each manager level has its own request and rejection reason, giving four independent
     * strings.
     */
    public String getRequestReasonLineManager();
    public void setRequestReasonLineManager(String reason);

    public String getRejectionReasonLineManager();
    public void setRejectionReasonLineManager(String reason);

    public String getRequestReasonHRManager();
    public void setRequestReasonHRManager(String reason);

    public String getRejectionReasonHRManager();
    public void setRejectionReasonHRManager(String reason);

    public java.util.Date getCreateNomination();
    public void setCreateNomination(java.util.Date createndate);

    /**
     * Both dates are plain setters, and this interface does not declare update as touching the
     * last-operation date.
     */
    public java.util.Date getLastOperation();
    public void setLastOperation(java.util.Date lastoperation);

    public void insert()
        throws AppException;

    public void update()
        throws AppException;

    public void delete()
        throws AppException;
}
