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
            int id, int courseID);

    /**
     * The attempt and objective creators take a course ID; the try creator takes only the attempt
     * ID.
     */
    public CMIAttemptObject createCMIAttemptObject(
            int id, int courseID);

    public CMITryObject createCMITryObject(int attemptID);
}
