/*
 * Declares a factory that creates info messages, loads one by ID, and lists either all of them or
 * those matching a Locale.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

import java.util.Locale;

public interface InfoMsgFactory extends ObjectFactory {


    public InfoMsgObject createMessage();

    public InfoMsgObject getMessage(int id)
        throws AppException;

    public InfoMsgObject[] getMessages()
        throws AppException;

    public InfoMsgObject[] getMessages(Locale loc)
        throws AppException;
}
