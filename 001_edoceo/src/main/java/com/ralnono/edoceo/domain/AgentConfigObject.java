/*
 * Declares an Ident record with a settable numeric ID whose content is read and written as a
 * character stream, and which insert, update and delete persist, each able to fail with
 * AppException.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.application.AppException;

import java.io.Reader;

public interface AgentConfigObject extends Ident {


    public void setID(int id);

    public Reader getBinaryData()
        throws AppException;

    /**
     * Content arrives as a Reader plus an explicit length, so the caller must know the size before
     * making the call.
     */
    public void setBinaryData(Reader input, int length)
        throws AppException;

    public void insert()
        throws AppException;

    public void update()
        throws AppException;

    public void delete()
        throws AppException;
}
