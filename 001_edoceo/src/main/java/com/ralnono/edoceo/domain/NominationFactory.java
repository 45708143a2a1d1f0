/*
 * Declares a factory for nominations. It creates one and loads nominations by ID, user, course,
 * user and course, term, state, manager or date period, and it hands nominations from one manager
 * to another.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.admin.AdminRoleImpl;
import com.ralnono.edoceo.application.AppException;

public interface NominationFactory extends ObjectFactory {


    public NominationObject createObject();

    public NominationObject[] getNominations()
        throws AppException;

    public NominationObject[] getNominations(UserObject user)
        throws AppException;

    public NominationObject[] getNominations(CourseObject course)
        throws AppException;

    public NominationObject[] getNominations(UserObject user,
        CourseObject course)
        throws AppException;

    /**
     * A manager ID combined with the hr flag selects one manager's nominations; passNominations
     * takes the same flag together with the source and target manager IDs.
     */
    public NominationObject[] getManagerNominations(
        int managerID, boolean hr)
        throws AppException;

    public NominationObject getNomination(int id)
        throws AppException;

    /**
     * This lookup returns an array for the term, and getNominationsByDate also takes a term rather
     * than a date.
     */
    public NominationObject[] getNomination(TermObject term)
        throws AppException;

    public NominationObject[] getNominationsByDate(TermObject term)
        throws AppException;

    /**
     * State is a plain int, and no state constants are declared in this interface.
     */
    public NominationObject[] getNominationState(int state)
        throws AppException;

    public NominationObject[] getNominationsInPeriod(java.util.Date dateFrom,java.util.Date dateTo)
        throws AppException;

    /**
     * Takes an AdminRoleImpl from the admin package plus the former owner's ID, while
     * passNominations takes both manager IDs directly.
     */
    public void passNomination(AdminRoleImpl adminrole,
        int formerOwnerID)
        throws AppException;

    public void passNominations(int fromManagerID,
        int toManagerID, boolean hr)
        throws AppException;
}
