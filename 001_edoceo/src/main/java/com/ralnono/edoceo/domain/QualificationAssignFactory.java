package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface QualificationAssignFactory extends ObjectFactory {


    public QualificationAssignObject createObject();

    public QualificationAssignObject[] getQualificationAssigns()
        throws AppException;

    /**
     * Returns every assignment for the user, while the two-argument overload returns one.
     */
    public QualificationAssignObject[] getQualificationAssign(int userID)
        throws AppException;

    public QualificationAssignObject getQualificationAssign(int userID,int qualificationID)
        throws AppException;
}
