package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.CMICore;
import com.ralnono.edoceo.CMIStatus;
import com.ralnono.edoceo.application.AppException;

/**
 * Writable side of CMICore. It holds the objectives and attempts arrays and offers update and
 * delete but no insert.
 */
public interface CMICoreObject extends CMICore {


    public void setStatus(CMIStatus status);

    public void setCoreLesson(String lesson);

    public void setLectorComments(String comment);

    public void setAttemptNumber(int attemptNumber);
    public void incrementAttemptNumber();

    public void setObjectives(CMIObjectiveObject[] o);
    public void setAttempts(CMIAttemptObject[] a);

    public CMIObjectiveObject createObjective(int id);
    /**
     * Objectives are removed by child index, attempts by attempt number.
     */
    public void removeObjective(int childIndex)
        throws AppException;

    public CMIAttemptObject createAttempt(int id);
    public void removeAttempt(int attemptNumber)
        throws AppException;

    public void update()
        throws AppException;

    public void delete()
        throws AppException;
}
