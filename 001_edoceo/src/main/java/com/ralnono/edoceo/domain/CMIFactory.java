package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

/**
 * Entry point for CMI tracking objects. isCMIEnabled reports whether the CMI feature is switched
 * on.
 */
public interface CMIFactory extends ObjectFactory {


    public boolean isCMIEnabled();

    public CMICoreObject getCMICoreObject(int id)
        throws AppException;

    public CMIObjectiveObject createCMIObjectiveObject(
            int id, int objectiveNumber);

    /**
     * The attempt and objective creators take an eid and a number; the try creator takes only the
     * try number.
     */
    public CMIAttemptObject createCMIAttemptObject(
            int id, int attemptNumber);

    public CMITryObject createCMITryObject(int tryNumber);
}
