/*
 * Declares a dated info message with text and a Locale, persisted through insert, update and
 * delete; it matches InfoHtmlMsgObject without the last-update person.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.application.AppException;

import java.util.Locale;

public interface InfoMsgObject extends Ident {


    public int getID();

    public String getMessage();

    public Locale getLanguage();

    public java.util.Date getDate();

    public void setMessage(String msg);

    public void setLanguage(Locale language);

    public void setDate(java.util.Date date);

    public void update()
        throws AppException;

    public void insert()
        throws AppException;

    public void delete()
        throws AppException;
}
