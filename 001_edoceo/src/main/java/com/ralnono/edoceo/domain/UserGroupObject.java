/*
 * Declares a user group with an ID, a name and a description, stored through update, insert and
 * delete.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.user.UserGroupSettingsImpl;

public interface UserGroupObject extends Ident {

    int getID();

    String getName();

    String getDescription();

    /**
     * Returns the concrete UserGroupSettingsImpl type, not an interface.
     */
    UserGroupSettingsImpl getSettings();

    void setID(int anID);

    void setName(String aName);

    void setDescription(String aDescription);

    void update() throws AppException;

    void insert() throws AppException;

    void delete() throws AppException;

}
