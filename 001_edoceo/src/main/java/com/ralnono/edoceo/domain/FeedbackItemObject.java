/*
 * Declares a named feedback item with a question and an int type, whose value is set and read
 * either as an int or as a String.
 */
package com.ralnono.edoceo.domain;

public interface FeedbackItemObject {


    public String getName();

    public String getQuestion();

    public int getType();

    public int intValue();

    public String strValue();

    public void setValue(int value);

    public void setValue(String value);
}
