package com.ralnono.edoceo;

import java.util.Date;
import java.util.Locale;

/**
 * This interface serves for retrieving informations about messages
 * displayed on the front page of a web application. These messages are text or HTML
 * defined by student, lector, manager, etc. and serve for different
 * informations like "Holidays up to first of January..", etc.
 */
public interface InfoHtmlMessage
{
    /**
     * This method retrieves an ID of the message.
     */
    public int getID();

    /**
     * This method retrieves the content of the message.
     */
    public String getMessage();

    /**
     * This method retrieves a language of the message.
     */
    public Locale getLanguage();

    /**
     * This method retrieves a date when was the message added.
     */
    public Date getDate();

    /**
     * This method returns whether the message is valid.
     */
    public boolean isValid();

    /**
     * This method retrieves the name of the last person, that is responsible for update of this message.
     */
    public String getLastUpdatePerson();
}
