/*
 * Holds the state of one user's enrollment in a course. It keeps the enrollment, user and course
 * IDs, the enabled and absolved flags, the learning start and end dates, and the certificate print
 * count and last print date. getID returns the enrollment ID, so that ID is the object's identity.
 * Subclasses handle persistence and read or write binary content as a Reader with a length.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseResultObject;

import java.io.Reader;
import java.util.Date;

/**
 *  CourseResultObjectImpl
 *   - state of an enrollment
 *
 *  virtual class
 *  nastavit pole a vlastnosti potomka
 */
public abstract class CourseResultObjectImpl implements CourseResultObject
{
	private int _eid = 0;
	private int _uid = 0;
	private int _cpid = 0;
	
	private boolean _enabled = false;
	private boolean _absolved = false;

	private Date _start_learn = null;
	private Date _end_learn = null;
	/**
	 * These two print fields are not set in the constructor, so they start at Java's defaults of 0
	 * and null.
	 */
	private int certificatePrintCount;
	private Date lastPrintDate;

	/**
	 * Resets the IDs to 0, the flags to false and the learning dates to null, matching the field
	 * initializers.
	 */
	protected CourseResultObjectImpl() {
      
      this._eid = 0;
      this._uid = 0;
      this._cpid = 0;
	  
	  this._enabled = false;
      this._absolved = false;
	  
	  this._start_learn = null;
      this._end_learn = null;
	}

	/**
	 * Delegates to getEnrollmentID, so calling setEnrollmentID also changes the value getID
	 * returns.
	 */
	public int getID() { return getEnrollmentID(); }
	public int getEnrollmentID() { return _eid; }
	public int getCourseID() { return _cpid; }
    public int getUserID() { return _uid; }
	
	public boolean absolved() { return _absolved; }
	public boolean enabled() { return _enabled; }

	public Date getStartLearn() {	return _start_learn; }
	public Date getEndLearn() { return _end_learn; }
	
	public int getCertificatePrintCount() {
		return this.certificatePrintCount;
	}
	
	public Date getLastPrintDate() {
		return this.lastPrintDate;
	}
	
	public void setEnrollmentID(int eid) { this._eid = eid; }
    public void setUserID(int uid) { this._uid = uid; }
	public void setCourseID(int cpid) { this._cpid = cpid; }
	
	public void setAbsolved(boolean absolved) {	this._absolved = absolved; }
	public void setEnabled(boolean enabled) { this._enabled = enabled; }

	public void setStartLearn(Date date) { this._start_learn = date; }
	public void setEndLearn(Date date) { this._end_learn = date; }
	
	public void setCertificatePrintCount(int certificatePrintCount) {
		this.certificatePrintCount = certificatePrintCount;
	}
	
	public void setLastPrintDate(Date lastPrintDate) {
		this.lastPrintDate = lastPrintDate;
	}

	abstract public Reader getBinaryData() throws AppException;
	abstract public void setBinaryData(Reader data, int length) throws AppException;

	abstract public void insert() throws AppException;
	abstract public void update() throws AppException;
	abstract public void delete() throws AppException;
}
