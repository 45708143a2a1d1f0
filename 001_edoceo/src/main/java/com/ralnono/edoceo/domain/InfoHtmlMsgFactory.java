/*
 * Declares a factory that creates HTML info messages, loads one by ID, and lists either all of
 * them or those for a given Locale.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

import java.util.Locale;

public interface InfoHtmlMsgFactory extends ObjectFactory {


    public InfoHtmlMsgObject createMessage();

    public InfoHtmlMsgObject getMessage(int id)
        throws AppException;

    public InfoHtmlMsgObject[] getMessages()
        throws AppException;

    public InfoHtmlMsgObject[] getMessages(Locale loc)
        throws AppException;
}
