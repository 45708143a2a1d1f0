/*
 * Declares a factory that creates FAQ messages and loads either one by message ID or all of them.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface FaqMsgFactory extends ObjectFactory {


    public FaqMsgObject createFaqMessage();
    public FaqMsgObject[] getFaqMessages()
        throws AppException;
    public FaqMsgObject getFaqMessage(int msgID)
        throws AppException;
}
