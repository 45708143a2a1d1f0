/*
 * Holds a course's title, syllabus, base path, type and flag bits, credit, catalogue, validity and
 * creation dates, code, version, period links, assent level, cost centre, interaction value and
 * day counts. Subclasses persist it and read or write its binary content and its manifest.
 * isPeriodReferenceCourse reports whether the period reference points to no other course. The
 * title, syllabus, code, version and base-path setters ignore null, so those getters never return
 * null; the cost centre and the dates have no such guard and start out null.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseObject;

import java.io.Reader;
import java.io.StringWriter;
import java.util.Date;

/**
 * CourseObjectImpl
 *  flag type ; flags pre vlastnosti
 */

public abstract class CourseObjectImpl implements CourseObject {

	private			int	_id = 0;
	private 	int	_type = 0;
	private 	int _flags = 0;
	private 	int _credit = 0;
	private   int _catalogue = 0;
	
	private String _title = "";
	private String _syllabus = "";
	private String _base_path = "";
	
	private Date _valid_from = null;
	private Date _valid_to = null;
	private Date _create_date = null;

	private boolean _enabled = false;

	private String _code = "";
	private String _version = "";
	/**
	 * Unlike the other int fields, this one has no initializer and is not set in the constructor,
	 * so Java's default of 0 applies.
	 */
	private int _periodNext;
	private int _periodRef;
	private int _assentLevel = 0;

	private String _costCentrum = null;
	private int _interaction = 0;
	private int _notice_days = 0;
	private int _waitingListDays = 0;

	/**
	 * Sets the same defaults as the field initializers; the ID stays 0 until the protected setID
	 * is called.
	 */
	protected CourseObjectImpl() {

		_id = 0;
        _type = 0;
        _flags = 0;
		_credit = 0;
		_catalogue = 0;

        _title = "";
        _syllabus = "";
        _base_path = "";

		_valid_from = null;
		_valid_to = null;
		_create_date = null;
		_enabled = false;
		_code = "";
		_version = ""; 
	    _periodRef = 0;
		_assentLevel = 0;

		_costCentrum = null;
		_interaction = 0;
		_notice_days = 0;
		_waitingListDays = 0;
  }

	public int getID() { return _id; }
	public int getType() { return _type; }
	public String getTitle() { return _title; }
	public String getSyllabus() { return _syllabus;	}
	public boolean enabled() { return _enabled; }
	public Date getValidFrom() { return _valid_from; }
	public Date getValidTo() { return _valid_to; }
	public String getVersion() { return _version; }
	public int getFlags() { return _flags; }
	public String getBasePath() { return _base_path; }
	public Date getCreateDate() { return this._create_date;	}
	public String getCode() { return _code; }
	public int getCredit() { return _credit; }
	public int getCatalogue() { return _catalogue; }
	public int getPeriodNext() { return _periodNext; }
	public int getPeriodRef() { return _periodRef; }

	public int getAssentLevel() { return _assentLevel; }
	public String getCostCentrum() { return _costCentrum; }
	public int getInteraction() { return _interaction; }
	public int getNoticeDays() { return _notice_days; }
	public int getWaitingListDays() { return _waitingListDays; }

	/**
	 * A period reference of 0, or one equal to the course's own ID, makes the course its own
	 * reference. Example: with ID 12, a reference of 0 or 12 returns true and a reference of 7
	 * returns false.
	 */
	public boolean isPeriodReferenceCourse() {
		if (_periodRef == 0 || _periodRef == _id) return true;
		else return false;
	}

	/**
	 * Protected, so the ID can be assigned only from this class, its subclasses or the package.
	 */
	protected void setID(int id) { this._id = id; }
	public void setType(int type) {	this._type = type; }

	/**
	 * A null title is ignored and the previous value is kept, not cleared; the syllabus, code,
	 * version and base-path setters below work the same way.
	 */
	public void setTitle(String title) {
	if (title != null) this._title = title;
	}

	public void setSyllabus(String url) {
		if (url != null) this._syllabus = url;
	}

	public void setCode(String code) {
		if (code != null) this._code = code;
	}
	
	public void setVersion(String version) {
		if (version != null) this._version = version;
	}

	public void setCreateDate(Date date) {
		this._create_date = date;
	}
	
	public void setValidFrom(Date date) { this._valid_from = date; }
	public void setValidTo(Date date) { this._valid_to = date; }

	public void setBasePath(String path) {
		if (path != null) this._base_path = path;
	}
	public void setFlags(int flags) { this._flags = flags;	}
	public void setEnabled(boolean enabled) { this._enabled = enabled; }
	public void setCredit(int credit) {	this._credit = credit; }
	public void setCatalogue(int cataloque) { this._catalogue = cataloque; }
	public void setPeriodNext(int periodNext) {	this._periodNext = periodNext; }
	public void setPeriodRef(int periodRef) { this._periodRef = periodRef; }
	public void setAssentLevel(int assentLevel) { _assentLevel = assentLevel; }
	/**
	 * Accepts null, which is also the initial value, so getCostCentrum may return null.
	 */
	public void setCostCentrum(String costCentrum) { _costCentrum = costCentrum; }
	public void setInteraction(int interaction) {  _interaction = interaction; }
	public void setNoticeDays(int days) { _notice_days = days; }
	public void setWaitingListDays(int days) { _waitingListDays = days; }

	abstract public Reader getBinaryData() throws AppException;
	abstract public void setBinaryData(Reader data, int length) throws AppException;
    abstract public void insert() throws AppException;
	abstract public void update() throws AppException;
	/**
	 * Stores the manifest written into the given writer as the manifest of the course with this cpid.
	 */
	abstract public void updateManifest(StringWriter manifest, int cpid) throws AppException;
	abstract public void delete() throws AppException;

}
