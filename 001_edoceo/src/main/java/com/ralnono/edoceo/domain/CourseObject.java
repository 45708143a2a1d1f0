/*
 * Declares a course record with many fields: title, syllabus, type, code, version, validity and
 * creation dates, flags, base path, catalogue, credit, period values, assent level, cost centre,
 * interaction, and notice and waiting-list days. Its content is exchanged as a Reader, a manifest
 * is stored from a StringWriter under a cpid, and insert, update and delete persist it.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.application.AppException;

import java.io.Reader;
import java.io.StringWriter;

public interface CourseObject extends Ident {


    /**
     * getID has no setter here, unlike almost every other field of the course.
     */
    public int getID();

    public int getType();

    public String getTitle();

    public String getSyllabus();

    public boolean enabled();

    public java.util.Date getValidFrom();

    public java.util.Date getValidTo();

    public String getVersion();

    /**
     * Flags, type and interaction are plain ints, and no constants for them are declared in this
     * interface.
     */
    public int getFlags();

    public String getBasePath();

    public java.util.Date getCreateDate();

    public String getCode();

    /** ID of the parent Catalog */
    public int getCatalogue();

    public int getCredit();

    /**
     * The next and reference period values are paired ints, each with its own setter further down.
     */
    public int getPeriodNext();
    public int getPeriodRef();

    public int getAssentLevel();
    public String getCostCentrum();

    public int getInteraction();
    public int getNoticeDays();
    public void setNoticeDays(int days);

    public int getWaitingListDays();
    public void setWaitingListDays(int days);

    public void setTitle(String title);

    public void setSyllabus(String syllabus);

    public void setType(int type);

    public void setCode(String code);

    public void setVersion(String version);

    public void setCreateDate(java.util.Date create);

    public void setValidFrom(java.util.Date validFrom);

    public void setValidTo(java.util.Date validTo);

    public void setBasePath(String basePath);

    public void setFlags(int flags);

    public void setEnabled(boolean enabled);

    public void setCredit(int credit);

    public void setCatalogue(int catalog);

    public void setPeriodNext(int next);
    public void setPeriodRef(int ref);

    public void setAssentLevel(int assentLevel);

    public void setCostCentrum(String costCentrum);

    public void setInteraction(int interaction);

    public Reader getBinaryData() throws AppException;
    /**
     * Content goes in as a Reader plus its length, so the caller must know the size before the
     * call.
     */
    public void setBinaryData(Reader input, int length) throws AppException;

    public void insert() throws AppException;
    public void update() throws AppException;
    /**
     * The manifest is supplied through a StringWriter with the course's cpid, separately from
     * setBinaryData.
     */
    public void updateManifest(StringWriter writer, int cpid)
        throws AppException;
    public void delete() throws AppException;
}
