/*
 * Declares the writable side of CMICore: status, lesson text, lector comments and an attempt
 * counter, plus objective and attempt children. The children can be replaced as whole arrays or
 * created and removed one numbered entry at a time, and update and delete persist the record.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.CMICore;
import com.ralnono.edoceo.CMIStatus;
import com.ralnono.edoceo.application.AppException;

public interface CMICoreObject extends CMICore {


    public void setStatus(CMIStatus status);

    public void setCoreLesson(String lesson);

    public void setLectorComments(String comment);

    /**
     * The attempt number can be assigned outright or raised by one with incrementAttemptNumber.
     */
    public void setAttemptNumber(int attemptNumber);
    public void incrementAttemptNumber();

    public void setObjectives(CMIObjectiveObject[] objectives);
    public void setAttempts(CMIAttemptObject[] attempts);

    public CMIObjectiveObject createObjective(int number);
    /**
     * Objectives are removed by objective number, attempts by attempt number.
     */
    public void removeObjective(int number)
        throws AppException;

    public CMIAttemptObject createAttempt(int number);
    public void removeAttempt(int attemptNumber)
        throws AppException;

    /**
     * No insert is declared here, unlike on the child objects; the CMIFactory shown here hands out
     * core objects by ID through getCMICoreObject.
     */
    public void update()
        throws AppException;

    public void delete()
        throws AppException;
}
