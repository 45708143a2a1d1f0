/*
 * Declares the lookups for user groups, by ID, name, member user or all at once.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface UserGroupFactory extends ObjectFactory {

    UserGroupObject createUserGroup();

    UserGroupObject getUserGroup(int id) throws AppException;

    UserGroupObject getUserGroup(String aName) throws AppException;

    UserGroupObject getUserGroup(UserObject aUser) throws AppException;

    UserGroupObject[] getUserGroups() throws AppException;

    /**
     * With no argument this lists groups across all course groups, and the overload restricts it
     * to one course group.
     */
    UserGroupObject[] getUserGroupAssignCourseGroup() throws AppException;

    UserGroupObject[] getUserGroupAssignCourseGroup(CourseGroupObject courseGroup) throws AppException;

}
