/*
 * Declares a factory that creates empty courses and loads them by numeric ID, by string code, or
 * all at once.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface CourseFactory extends ObjectFactory {

    public CourseObject createCourseObject();
    public CourseObject getCourse(int id)
        throws AppException;
    public CourseObject getCourse(String code)
        throws AppException;

    public CourseObject[] getCourses()
        throws AppException;
}
