/*
 * Declares a factory that creates qualifications and loads one by ID, all of them, or those
 * belonging to a user given by ID.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface QualificationFactory extends ObjectFactory {


    public QualificationObject createObject();

    public QualificationObject[] getQualifications()
        throws AppException;

    public QualificationObject getQualification(int id)
        throws AppException;

    public QualificationObject[] getQualificationsByUser(int id)
        throws AppException;
}
