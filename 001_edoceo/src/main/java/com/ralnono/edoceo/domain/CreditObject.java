/*
 * Declares a credit entry linking a user ID to an integer credit value with a creation date and a
 * description, persisted through insert, update and delete.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.application.AppException;

public interface CreditObject {


    /**
     * Unlike most records here, this one does not extend Ident, and its ID has only a getter.
     */
    public int getID();

    public int getUserID();

    public int getCreditValue();

    public java.util.Date getCreateDate();

    public String getDescription();

    public void setUserID(int id);

    public void setCreditValue(int credit);


    public void setCreateDate(java.util.Date date);

    public void setDescription(String description);

    public void insert()
        throws AppException;

    public void update()
        throws AppException;

    public void delete()
        throws AppException;
}
