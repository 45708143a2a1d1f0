/*
 * Declares an assignment record that carries course, user, group and condition IDs, a credit
 * value, a validity window, and mandatory, enabled and must-nominate flags. Insert, update and
 * delete persist it.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.application.AppException;

public interface CourseAssignObject extends Ident {

    public int getID();

    public int getUserID();

    public int getGroupID();

    public int getCourseID();

    public int getConditionID();

    public int getCredit();

    public java.util.Date getValidFrom();

    public java.util.Date getValidTo();

    /**
     * isGroup has no matching setter in this interface, unlike the other flags.
     */
    public boolean isGroup();

    public boolean mandatory();

    public boolean enabled();

    /** Enrollment *must* be nominated / acknowledged */
    public boolean isMustNominate();


    public void setID(int id);

    public void setUserID(int uid);

    public void setGroupID(int gid);

    public void setCourseID(int cid);

    public void setConditionID(int condID);

    public void setCredit(int credit);

    /**
     * validFrom and validTo are set independently, and nothing in this interface relates one to
     * the other.
     */
    public void setValidFrom(java.util.Date validFrom);

    public void setValidTo(java.util.Date validTo);

    public void setMandatory(boolean mandatory);

    public void setEnabled(boolean enabled);

    public void setMustNominate(boolean nominate);

    public void update()
        throws AppException;

    public void insert()
        throws AppException;

    public void delete()
        throws AppException;
}
