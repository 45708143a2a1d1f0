/*
 * Declares the writable side of a CMIObjective, holding a status, a string objective ID and an
 * integer score, with insert, update and delete for persistence.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.CMIObjective;
import com.ralnono.edoceo.CMIStatus;
import com.ralnono.edoceo.application.AppException;

public interface CMIObjectiveObject extends CMIObjective {

    public void setStatus(CMIStatus status);

    /**
     * This string ID is separate from the integer objective number that CMICoreObject uses to
     * create and remove objectives.
     */
    public void setObjectiveID(String value);

    public void setScore(int score);

    public void insert()
        throws AppException;

    public void update()
        throws AppException;

    public void delete()
        throws AppException;
}
