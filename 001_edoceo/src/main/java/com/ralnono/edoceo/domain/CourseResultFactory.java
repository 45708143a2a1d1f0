/*
 * Declares a factory for course results: creating one, loading it by ID, and listing results by
 * user, by course, by both, or all of them.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface CourseResultFactory extends ObjectFactory {

    public CourseResultObject createCourseResult();
    public CourseResultObject getCourseResult(int id)
        throws AppException;
    public CourseResultObject[] getCourseResults(UserObject user)
        throws AppException;
    public CourseResultObject[] getCourseResults(CourseObject course)
        throws AppException;
    /**
     * Even for one user and course pair this returns an array, so callers must handle zero or
     * several results.
     */
    public CourseResultObject[] getCourseResults(
                                    UserObject user,
                                    CourseObject course)
        throws AppException;
    public CourseResultObject[] getCourseResults()
        throws AppException;
}
