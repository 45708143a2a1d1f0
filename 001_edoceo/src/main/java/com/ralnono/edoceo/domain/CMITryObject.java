package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.CMIStatus;
import com.ralnono.edoceo.CMITry;
import com.ralnono.edoceo.application.AppException;

/**
 * Writable side of CMITry, with status, score and time.
 */
public interface CMITryObject extends CMITry {


    public void setStatus(CMIStatus status);

    public void setScore(int score);

    public void setTime(String time);

    /**
     * Unlike update and delete, insert needs the attempt id passed in.
     */
    public void insert(int attid)
        throws AppException;

    public void update()
        throws AppException;

    public void delete()
        throws AppException;
}
