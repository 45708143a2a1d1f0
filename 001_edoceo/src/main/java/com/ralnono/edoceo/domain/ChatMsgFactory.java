/*
 * Declares a factory for flat chat messages. It creates an empty ChatMsgObject, fetches one by
 * message ID, and lists messages either all together or filtered by user, by a set of courses, or
 * by both.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface ChatMsgFactory extends ObjectFactory {

    public ChatMsgObject createChatMessage();
    public ChatMsgObject[] getChatMessages()
        throws AppException;
    /**
     * Each filtered overload takes a withDeleted flag. Courses are passed as an array, so one call
     * can cover several of them, and the combined overload also takes fromMe.
     */
    public ChatMsgObject[] getChatMessages(UserObject u, boolean withDeleted)
        throws AppException;
    public ChatMsgObject[] getChatMessages(
        CourseObject[] c, boolean withDeleted)
        throws AppException;
    public ChatMsgObject[] getChatMessages(
        UserObject u, CourseObject[] c, boolean withDeleted, boolean fromMe)
        throws AppException;
    public ChatMsgObject getChatMessage(int msgID)
        throws AppException;
}
