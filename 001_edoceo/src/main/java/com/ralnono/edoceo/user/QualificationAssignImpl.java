/*
 * Adapts a QualificationAssignObject to the QualificationAssign interface by forwarding the user
 * and qualification IDs to it. getDataObject hands back the same wrapped object, so changes made
 * through the setters are visible on it.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.QualificationAssign;
import com.ralnono.edoceo.domain.QualificationAssignObject;

public class QualificationAssignImpl implements QualificationAssign {
    /**
     * Never checked for null; a null object makes every getter and setter throw
     * NullPointerException.
     */
    private QualificationAssignObject assign;

    public QualificationAssignImpl(QualificationAssignObject assign) {
        this.assign = assign;
    }

    public int getUserID() {
        return assign.getUserID();
    }

    public void setUserID(int ID) {
        assign.setUserID(ID);
    }

    public int getQualificationID() {
        return assign.getQualificationID();
    }

    public void setQualificationID(int ID) {
        assign.setQualificationID(ID);
    }

    public QualificationAssignObject getDataObject() {
        return assign;
    }
}
