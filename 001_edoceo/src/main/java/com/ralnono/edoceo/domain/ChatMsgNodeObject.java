/*
 * Declares a node wrapping a ChatMessage that can be inserted under a numeric ID or under a parent
 * ChatMessageNode, and then updated or deleted.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.ChatMessage;
import com.ralnono.edoceo.ChatMessageNode;
import com.ralnono.edoceo.application.AppException;

public interface ChatMsgNodeObject extends ChatMessageNode {


    public void setChatMessage(ChatMessage msg);

    public void update()
        throws AppException;

    /**
     * The two insert overloads differ only in how the position is given: a plain int id or a
     * parent node object.
     */
    public void insert(int id)
        throws AppException;

    public void insert(ChatMessageNode parent)
        throws AppException;

    public void delete()
        throws AppException;
}
