/*
 * Declares a factory for chat messages held as nodes: creating a node, loading one by message ID,
 * and listing all of them either as nodes or as a flat ChatMsgObject array.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface HierarchyChatMsgFactory extends ObjectFactory {


    public ChatMsgNodeObject createChatMessageNode();

    public ChatMsgNodeObject[] getChatMessages()
        throws AppException;


    public ChatMsgObject[] getChatMessagesArray()
        throws AppException;

    public ChatMsgNodeObject getChatMessage(int msgID)
        throws AppException;
}
