/*
 * Abstract tree node for chat messages: each node wraps one message and an array of reply nodes,
 * which together form a thread. addReply appends a node by copying into an array one longer.
 * removeReply drops the direct reply whose message ID matches. Saving is left to subclasses
 * through insert, update and delete.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.ChatMessage;
import com.ralnono.edoceo.ChatMessageNode;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.ChatMsgNodeObject;
import com.ralnono.edoceo.domain.ChatMsgObject;

public abstract class ChatMsgNodeObjectImpl implements ChatMsgNodeObject
{
    protected ChatMsgObject _msg;
    protected ChatMsgNodeObject[] _replies;

    /* Constructor */
    protected ChatMsgNodeObjectImpl(ChatMessage msg)
    {
        _msg = (ChatMsgObject) msg;
        _replies = new ChatMsgNodeObjectImpl[0];
    }

    /* Accessors */
    public ChatMessage getChatMessage()     { return _msg; }
    public void setChatMessage(ChatMessage msg) { _msg = (ChatMsgObject) msg; }
    public ChatMessageNode[] getReplies()   { return _replies; }

       public void addReply(ChatMessageNode msgNode)
    {
        ChatMsgNodeObjectImpl[] tmp = new ChatMsgNodeObjectImpl[_replies.length+1];
        System.arraycopy(_replies,0,tmp,0,_replies.length);
        // The node must be a ChatMsgNodeObjectImpl, or this cast throws ClassCastException.
        tmp[tmp.length - 1] = (ChatMsgNodeObjectImpl) msgNode;
        _replies = tmp;
    }

       /**
        * Builds a copy one shorter that skips the matching reply; removing ID 7 from [3,7,9]
        * copies 3 to slot 0 and 9 to slot 1. The bound check stops the last element overflowing
        * the copy while no match has been seen. If nothing matches, the copy is dropped and
        * _replies stays unchanged.
        */
       public void removeReply(int id)
    {
        if (_replies.length == 0)
            return;
        ChatMsgNodeObject[] tmp =
            new ChatMsgNodeObject[_replies.length - 1];
        boolean cor = false;
        for (int i = 0; i < _replies.length; i++)
        {
            if (_replies[i].getChatMessage().getID() == id)
            {
                cor = true;
            } else if (i - ((cor) ? 1 : 0) < tmp.length)
            {
                tmp[i - ((cor) ? 1 : 0)] = _replies[i];
            }
        }
        if (cor == true)
            _replies = tmp;
    }

    /* Abstract methods */
    public abstract void insert(ChatMessageNode msgNode) throws AppException;
    public abstract void insert(int id) throws AppException;
    public abstract void  update() throws AppException;
    public abstract void  delete() throws AppException;
}
