/*
 * Declares the writable side of a ChatMessage: body, subject, sender and recipient user IDs, a
 * course ID, a grouper ID, a date and a depth, with insert, update and delete for persistence.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.ChatMessage;
import com.ralnono.edoceo.application.AppException;

import java.util.Date;

public interface ChatMsgObject extends ChatMessage {

    /**
     * getGrouperID is the one getter this interface adds on top of ChatMessage.
     */
    public int getGrouperID();

    public void setBody(String body);

    public void setSubject(String subject);

    public void setUserID(int uid);

    public void setToUserID(int uid);

    public void setCourseID(int cid);

    public void setGrouperID(int gid);

    public void setDate(Date date);

    public void setDepth(int depth);

    public void update()
        throws AppException;

    public void insert()
        throws AppException;

    public void delete()
        throws AppException;
}
