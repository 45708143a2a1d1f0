/*
 * Declares a factory for course assignments. It creates new ones, looks them up by ID, course,
 * course group, user, or course and user together, and finds the one assignment that links a given
 * course to a given group.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface CourseAssignFactory extends ObjectFactory {


    public CourseAssignObject createAssign();

    public CourseAssignObject[] getAssigns()
        throws AppException;

    public CourseAssignObject getAssign(int id)
        throws AppException;

    public CourseAssignObject[] getAssigns(CourseObject course)
        throws AppException;

    public CourseAssignObject[] getAssigns(
            CourseGroupObject courseGroup) throws AppException;

    /**
     * These user lookups take the user's course groups as an array supplied by the caller, while
     * the single-argument user overload takes no groups.
     */
    public CourseAssignObject[] getAssigns(UserObject user,
                                           CourseGroupObject[] allGroups)
        throws AppException;

    public CourseAssignObject[] getAssigns(UserObject user)
        throws AppException;

    /** Combination of user and course. */
    public CourseAssignObject[] getAssigns(
        CourseObject course, UserObject user,
        CourseGroupObject[] courseGroups) throws AppException;

    /**
     * Takes a course ID and a group ID as plain ints and returns a single assignment, not an
     * array.
     */
    public CourseAssignObject getAssignCourseToGroup(int courseID,
                                                     int groupID)
        throws AppException;
}
