/*
 * Declares a named course group with a description and an assign-notification flag, persisted
 * through insert, update and delete. Its membership changes by adding or removing single users or
 * whole user groups.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.application.AppException;

public interface CourseGroupObject extends Ident {


    public int getID();
    public String getName();
    public String getDescription();
    public void setAssignNotification(boolean notify);
    public boolean isAssignNotification();

    public void setID(int id);
    public void setName(String name);
    public void setDescription(String descr);

    public void update()
        throws AppException;

    public void insert()
        throws AppException;

    public void delete()
        throws AppException;

    public void add(UserObject user)
        throws AppException;

    public void add(UserGroupObject userGroup)
        throws AppException;

    public void remove(UserObject user)
        throws AppException;

    /**
     * Membership can be queried only for a single user; no matching check for a user group is
     * declared.
     */
    public boolean hasUser(UserObject user)
        throws AppException;

    public void remove(UserGroupObject userGroup)
        throws AppException;
}
