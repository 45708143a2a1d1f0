/*
 * Declares a named, described condition tied to a course ID. Its bulk content travels as a Reader,
 * and insert, update and delete persist it.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.application.AppException;

import java.io.Reader;

public interface ConditionObject extends Ident {


    public int getID();
    public String getName();
    public String getDescription();
    public int getCourseID();

    /**
     * The ID has a setter as well as a getter, so it can be assigned on the object before it is
     * persisted.
     */
    public void setID(int id);
    public void setCourseID(int cid);
    public void setName(String name);
    public void setDescription(String desc);

    public Reader getBinaryData()
        throws AppException;

    /**
     * The content length is passed alongside the Reader rather than being read from the stream.
     */
    public void setBinaryData(Reader input, int length)
        throws AppException;

    public void update()
        throws AppException;

    public void insert()
        throws AppException;

    public void delete()
        throws AppException;
}
