/*
 * Declares a factory for course groups: creating one, loading it by ID or name, listing all of
 * them, and listing those tied to a user, a course, or a user group given by ID.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface CourseGroupFactory extends ObjectFactory {


    public CourseGroupObject createCourseGroup();

    public CourseGroupObject getCourseGroup(int id)
        throws AppException;

    public CourseGroupObject getCourseGroup(String name)
        throws AppException;

    public CourseGroupObject[] getCourseGroups(UserObject user)
        throws AppException;

    public CourseGroupObject[] getCourseGroups(CourseObject course)
        throws AppException;

    public CourseGroupObject[] getCourseGroups()
        throws AppException;

    /**
     * This lookup takes a raw integer user-group ID, while the user and course lookups take domain
     * objects.
     */
    public
    CourseGroupObject[] getCourseGroupsForUserGroup(int userGroupID)
            throws AppException;
}
