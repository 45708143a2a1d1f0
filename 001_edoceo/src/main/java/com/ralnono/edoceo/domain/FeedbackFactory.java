/*
 * Declares a factory that creates feedback records and loads them by course, by user, or all
 * together, or fetches the single record for a user and course pair.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface FeedbackFactory extends ObjectFactory {


    public FeedbackObject createObject();

    public FeedbackObject[] getFeedbacks(CourseObject course)
        throws AppException;

    public FeedbackObject[] getFeedbacks(UserObject user)
        throws AppException;

    public FeedbackObject[] getFeedbacks()
        throws AppException;

    /**
     * Returns one object for the user and course pair, unlike the array-returning lookups above.
     */
    public FeedbackObject getFeedback(UserObject user,
                                CourseObject course)
        throws AppException;
}
