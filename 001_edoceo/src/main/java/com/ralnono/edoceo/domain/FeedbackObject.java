/*
 * Declares one user's feedback on one course, built from named items whose values are set by name
 * as int or String. Raw content is exchanged as a Reader or written from a StringWriter, and
 * insert, update and delete persist the record.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

import java.io.Reader;
import java.io.StringWriter;

/**
 * Neither this nor FeedbackItemObject extends Ident; a record is picked out by its user and course
 * IDs.
 */
public interface FeedbackObject {


    public int getUserID();

    public int getCourseID();

    public FeedbackItemObject[] getItems();

    public FeedbackItemObject getItem(String name);

    public void setUserID(int id);

    public void setCourseID(int id);

    /**
     * Items are addressed by the same name key that getItem uses.
     */
    public void setItemValue(String name, int value);
    public void setItemValue(String name, String value);

    public void update()
        throws AppException;

    public void insert()
        throws AppException;

    public void delete()
        throws AppException;

    public Reader getBinaryData()
        throws AppException;

    public void setBinaryData(Reader input, int length)
        throws AppException;

    /**
     * Unlike CourseObject.updateManifest, the int passed with the StringWriter here is a length.
     */
    public void updateFeedback(StringWriter writer, int length)
        throws AppException;
}
