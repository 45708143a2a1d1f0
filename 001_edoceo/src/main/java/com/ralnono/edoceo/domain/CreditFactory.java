/*
 * Declares a factory that creates credit entries and loads one by ID, all of them, or those
 * belonging to one user.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface CreditFactory extends ObjectFactory {


    public CreditObject createObject();

    public CreditObject[] getCredits()
        throws AppException;

    public CreditObject[] getCredits(UserObject user)
        throws AppException;

    public CreditObject getCredit(int id)
        throws AppException;
}
