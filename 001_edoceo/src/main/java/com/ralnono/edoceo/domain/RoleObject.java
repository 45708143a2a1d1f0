/*
 * Declares a role assignment that ties a user ID to a role type and to a target named by an object
 * type and an object ID, stored through insert, update and delete.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.application.AppException;

public interface RoleObject extends Ident {

    int getID();
    int getRoleType();
    int getObjectType();
    int getObjectID();
    int getUserID();

    /**
     * The ID is read with getID but written with setRoleID.
     */
    void setRoleID(int aID);
    void setRoleType(int type);
    void setObjectType(int type);
    void setObjectID(int aID);
    void setUserID(int aID);
    
    void update() throws AppException;
    void insert() throws AppException;
    void delete() throws AppException;    

}
