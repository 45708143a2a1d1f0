/*
 * Abstract role record that ties a user id to a role type and to a target object given by an
 * object type and an object id. Setters store values unchecked, and subclasses store the record
 * through insert, update and delete.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.RoleObject;

/**
 * Реализация объекта роль
 */
public abstract class RoleObjectImpl implements RoleObject
    {
    private int _id = 0;
    private int _type = 0;
    private int _object_type = 0;
    private int _object_id = 0;
    private int _uid = 0;

    /**
     * Protected, so only subclasses can create instances.
     */
    protected RoleObjectImpl()
        {
        }

    public int getID()
        {
        return _id;
        }

    public int getRoleType()
        {
        return _type;
        }

    public int getObjectType()
        {
        return _object_type;
        }

    public int getObjectID()
        {
        return _object_id;
        }

    public int getUserID()
        {
        return _uid;
        }

    /**
     * The id is written through setRoleID but read through getID; both use the same field.
     */
    public void setRoleID(int id)
        {
        _id = id;
        }

    public void setRoleType(int type)
        {
        _type = type;
        }

    public void setObjectType(int type)
        {
        _object_type = type;
        }

    public void setObjectID(int id)
        {
        _object_id = id;
        }

    public void setUserID(int uid)
        {
        _uid = uid;
        }

    public abstract void update()
        throws AppException;

    public abstract void insert()
        throws AppException;

    public abstract void delete()
        throws AppException;

    }
