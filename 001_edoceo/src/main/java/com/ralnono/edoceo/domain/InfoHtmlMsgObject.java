/*
 * Declares a dated info message with settable text, a Locale and a last-update person string,
 * persisted through insert, update and delete.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.application.AppException;

import java.util.Locale;

public interface InfoHtmlMsgObject extends Ident {


    public int getID();

    public String getMessage();

    public Locale getLanguage();

    public java.util.Date getDate();

    /**
     * The last-update person is the only member this interface adds over InfoMsgObject; the two
     * are otherwise parallel.
     */
    public String getLastUpdatePerson();

    public void setMessage(String msg);

    public void setLanguage(Locale language);

    public void setDate(java.util.Date date);

    public void setLastUpdatePerson(String lastUpdatePerson);

    public void update()
        throws AppException;

    public void insert()
        throws AppException;

    public void delete()
        throws AppException;
}
