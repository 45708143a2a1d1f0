/*
 * Adds editing to the user FAQ entry for admin use: each setter writes straight through to the
 * wrapped FaqMsgObject, and insert, delete and update hand persistence to that same object.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.FaqMsgObject;

public class FAQImpl extends com.ralnono.edoceo.user.FAQImpl {
    
    protected FAQImpl(FaqMsgObject msg){
        super(msg);
    }

    /**
     * Sets group, question, note and answer in one call; the language is left as it was.
     */
    protected void setAll(String group, String quest, String note, String answ){
        setGroup(group);
        setQuestion(quest);
        setNote(note);
        setAnswer(answ);
    }

    public void setGroup(String group){
        _msg.setGroup(group);
    }

    public void setQuestion(String question){
        _msg.setQuestion(question);
    }

    public void setAnswer(String answer){
        _msg.setAnswer(answer);
    }

    public void setNote(String note){
        _msg.setNote(note);
    }

    public void setLanguage(String lang){
        _msg.setLanguage(lang);
    }

    protected void insert() throws AppException{
        _msg.insert();
    }

    protected void delete() throws AppException{
        _msg.delete();
    }

    protected void update() throws AppException{
        _msg.update();
    }

}
