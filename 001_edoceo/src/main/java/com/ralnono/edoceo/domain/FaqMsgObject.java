/*
 * Declares an FAQ entry with a question, answer, note, group string and language string, persisted
 * through insert, update and delete.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.application.AppException;

public interface FaqMsgObject extends Ident {

    public int getID();

    public String getQuestion();

    public String getGroup();

    public String getNote();

    public String getAnswer();

    public String getLanguage();

    public void setGroup(String gr);

    public void setQuestion(String question);

    public void setAnswer(String answer);

    public void setNote(String note);

    /**
     * Language is a plain String here, whereas the info message types below use Locale.
     */
    public void setLanguage(String id);

    public void update()
        throws AppException;

    public void insert()
        throws AppException;

    public void delete()
        throws AppException;
}
