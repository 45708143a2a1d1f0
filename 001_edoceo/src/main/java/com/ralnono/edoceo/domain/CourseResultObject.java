/*
 * Declares a learner's result for a course. It links enrollment, course and user IDs with absolved
 * and enabled flags, start and end learning dates, a certificate print count and a last print
 * date, exchanges content as a Reader, and is persisted through insert, update and delete.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.application.AppException;

import java.io.Reader;
import java.util.Date;

public interface CourseResultObject extends Ident {


    /**
     * The result's own ID has no setter here, unlike the enrollment, course and user IDs.
     */
    public int getID();

    public int getEnrollmentID();

    public int getCourseID();

    public int getUserID();

    public boolean absolved();

    public boolean enabled();

    public Date getStartLearn();

    public Date getEndLearn();

    public int getCertificatePrintCount();

    public Date getLastPrintDate();

    public void setEnrollmentID(int id);

    public void setAbsolved(boolean absolved);

    public void setEnabled(boolean enabled);

    public void setStartLearn(java.util.Date date);

    public void setEndLearn(java.util.Date date);

    public void setCourseID(int id);

    public void setUserID(int id);

    /**
     * The print count and the last print date are separate setters; neither is declared to change
     * the other.
     */
    public void setCertificatePrintCount(int certificatePrintCount);

    public void setLastPrintDate(java.util.Date date);

    public Reader getBinaryData()
        throws AppException;

    /**
     * Content is passed as a Reader with an explicit length.
     */
    public void setBinaryData(Reader input, int length)
        throws AppException;

    public void insert()
        throws AppException;

    public void update()
        throws AppException;

    public void delete()
        throws AppException;
}
