/*
 * Abstract base for an agent configuration object that holds an integer ID and leaves binary data
 * access and insert, update and delete to subclasses.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.AgentConfigObject;

import java.io.Reader;

public abstract class AgentConfigObjectImpl implements AgentConfigObject
{
    /**
     * The ID is 0 until setID assigns one.
     */
    private int id = 0;
    
    public int     getID()               { return id; }
    public void    setID(int id)         { this.id = id; }
    
    /* Abstract methods */
    public abstract Reader    getBinaryData() throws AppException;
    public abstract void      setBinaryData(Reader data, int length) throws AppException;
    public abstract void      insert() throws AppException;
    public abstract void      update() throws AppException;
    public abstract void      delete() throws AppException;
}
