/*
 * Declares the lookups for users, by ID, user name, user group, course group or all at once, plus
 * a count.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface UserFactory extends ObjectFactory {

    UserObject createUser();

    UserObject getUser(int id) throws AppException;

    UserObject getUser(String aUserName) throws AppException;

    UserObject[] getUsers(UserGroupObject aUserGroup) throws AppException;

    UserObject[] getUsers(CourseGroupObject aCourseGroup) throws AppException;

    UserObject[] getUsers() throws AppException;

    int getUsersCount() throws AppException;

    /**
     * Takes a user ID, and the course variant adds a course ID to narrow the users returned.
     */
    UserObject[] getPedagogUsers(int aUserID) throws AppException;

    UserObject[] getPedagogCourseUsers(int aUserID,int aCourseID) throws AppException;

    /**
     * Declares no AppException, unlike the lookups above.
     */
    void refreshUsersCache();

}
