/*
 * Declares the writable side of a CMIAttempt: setters for status, score, time, lesson location,
 * comments and try count; a list of tries that can be replaced as a whole array or changed one
 * numbered try at a time; and insert, update and delete for persistence.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.CMIAttempt;
import com.ralnono.edoceo.CMIStatus;
import com.ralnono.edoceo.application.AppException;

public interface CMIAttemptObject extends CMIAttempt {


    public void setStatus(CMIStatus status);

    public void setScore(int score);

    public void setTime(String time);

    public void setLessonLocation(String lessonlocation);

    public void setStudentComments(String comments);

    /**
     * The try count is set on its own, apart from the tries array passed to setTriesDuringLesson.
     */
    public void setNumOfTries(int numOfTries);

    public void setTriesDuringLesson(CMITryObject[] tries);

    /**
     * createTry and removeTry both identify a try by its number, and only removal is declared as
     * able to fail.
     */
    public CMITryObject createTry(int numOfTry);
    public void removeTry(int number)
        throws AppException;

    public void insert()
        throws AppException;

    public void update()
        throws AppException;

    public void delete()
        throws AppException;
}
