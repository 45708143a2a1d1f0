/*
 * Declares the lookups for role assignments, each returned as a RoleObject or an array of them.
 * createRole yields a new role object for the caller to fill in and store. roleExist checks a
 * given role, and getRole fetches one by ID. The getSystem lookups each return a single role, and
 * the getRoles overloads narrow the result by user, role type, object type and object ID.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface RoleFactory extends ObjectFactory {

    RoleObject createRole();

    RoleObject[] getRoles() throws AppException;
    

    boolean roleExist(RoleObject aRole) throws AppException;

    RoleObject getRole(int aID) throws AppException;

    RoleObject getSystemAdmin() throws AppException;
    
    RoleObject getSystemLector() throws AppException;
	
	RoleObject getSystemPedagog() throws AppException;
	 
	RoleObject getSystemManager() throws AppException;

    RoleObject getSystemOdbor() throws AppException;

    /**
     * These overloads take the user either as a UserObject or as a numeric ID, with the same
     * role-type filter.
     */
    RoleObject[] getRoles(UserObject aUser, int aRoleType, int aObjectType) throws AppException;
    
    RoleObject[] getRoles(int aRoleType, int aObjectType, int aObjectID) throws AppException; 

    RoleObject[] getRoles(UserObject aUser, int aRoleType) throws AppException;

    RoleObject[] getRoles(int aUserID, int aRoleType) throws AppException;

    RoleObject[] getRoles(UserObject aUser) throws AppException;

    RoleObject[] getRoles(int aUserID) throws AppException;

    /**
     * Here the target is passed as an untyped Object, optionally with a second untyped group
     * argument, rather than as object type and ID.
     */
    RoleObject[] getRoles(int aRoleType, Object aObject, Object group) throws AppException;

    RoleObject[] getRoles(int aRoleType, Object aObject) throws AppException;	

}
