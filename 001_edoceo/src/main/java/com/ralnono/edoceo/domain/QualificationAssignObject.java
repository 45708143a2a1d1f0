/*
 * Declares a link between a user ID and a qualification ID, with no ID of its own, persisted
 * through insert, update and delete.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface QualificationAssignObject {


    public int getUserID();
    public void setUserID(int id);

    public int getQualificationID();
    public void setQualificationID(int id);

    public void insert()
        throws AppException;

    public void update()
        throws AppException;

    public void delete()
        throws AppException;
}
