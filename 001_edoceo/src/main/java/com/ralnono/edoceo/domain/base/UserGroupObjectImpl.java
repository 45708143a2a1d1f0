/*
 * Abstract user group record with an id, name, description and a settings object. The settings can
 * be read as an object, exported as XML, or replaced by parsing XML from a Reader. Storage is left
 * to subclasses.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.user.UserGroupSettingsImpl;

import java.io.Reader;

/**
 * Реализация интерфейса группы пользователей
 */
public abstract class UserGroupObjectImpl implements UserGroupObject
    {
    private int _id = 0;

    private String _name = "";

    private String _description = "";

    /**
     * Starts with default settings, so _settings is never null and getSettingsInXml can be called
     * before setSettings.
     */
    private UserGroupSettingsImpl _settings = new UserGroupSettingsImpl();

    public int getID()
        {
        return _id;
        }

    public String getName()
        {
        return _name;
        }

    public String getDescription()
        {
        return _description;
        }

    public void setID(int id)
        {
        _id = id;
        }

    public void setName(String name)
        {
        _name = name != null ? name : "";
        }

    public void setDescription(String description)
        {
        _description = description != null ? description : "";
        }

    public UserGroupSettingsImpl getSettings()
        {
        return _settings;
        }

    public String getSettingsInXml()
        {
        return _settings.getXmlData();
        }

    public void setSettings(Reader xmlData)
        throws AppException
        {
        // The new settings object replaces the old one only if building it from the XML succeeds;
        // if that throws AppException, the previous settings remain.
        _settings = new UserGroupSettingsImpl(xmlData);
        }

    public abstract void update()
        throws AppException;

    public abstract void insert()
        throws AppException;

    public abstract void delete()
        throws AppException;

    }
