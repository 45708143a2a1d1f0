/*
 * Records the assignment of a course to either a single user or a user group, with the condition,
 * credit, validity window and the mandatory, enabled and must-nominate flags, and leaves
 * persistence to subclasses. isGroup decides which kind it is from the group ID alone: a positive
 * group ID marks a group assignment.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CourseAssignObject;

import java.util.Date;

/**
 * Hlada informacie k prideleniu kurzu s moznymi hodnotami "Uzivatel" alebo
 * "Skupina". Predstavuje bud skupinu alebo uzivatela podla ktoreho pridelenia sa vyplna
 * identifikator.
 */
public abstract class CourseAssignObjectImpl implements CourseAssignObject {

	// private values
	private int _id = 0;
	private int _uid = 0;
	private int _gid = 0;
	private int _cpid = 0;
	private int _condition_id = 0;
	private int _credit = 0;

	/**
	 * Both validity dates stay null until they are set, so callers of getValidFrom and getValidTo
	 * must handle null.
	 */
	private Date _valid_from = null;
	private Date _valid_to = null;

	private boolean _mandatory = false;
	private boolean _enabled = false;
	private boolean _mustNominate  = false;

	/**
	 * Assigns the same defaults the field initializers already give, so a new instance starts with
	 * zero IDs and credit, null dates and every flag false.
	 */
	protected CourseAssignObjectImpl() {

        _id = 0;
        _uid = 0;
        _gid = 0;
        _cpid = 0;
		_condition_id = 0;
        _credit = 0;
		_valid_from = null;
		_valid_to = null;
		_enabled = false;
		_mandatory = false;
		_mustNominate = false;
	}

    public int getID() { return _id; }
	public int getUserID() { return _uid;	}
	public int getGroupID() { return _gid; }
	public int getCourseID() { return _cpid; }
	public int getConditionID() { return _condition_id; }
	public int getCredit() { return _credit; }
	public Date getValidFrom() { return _valid_from; }
	public Date getValidTo() { return _valid_to; }

	/**
	 * Example: a group ID of 5 returns true even when a user ID is also set; a group ID of 0 or
	 * below returns false.
	 */
	public boolean isGroup() {
		if (this._gid > 0)
			return true;
		else
			return false;
	}

	public boolean mandatory() { return _mandatory;	}
	public boolean enabled() { return _enabled; }
	public boolean isMustNominate() { return _mustNominate; }

	public void setID(int id) { this._id = id; }
	public void setUserID(int id) { this._uid = id; }
	public void setGroupID(int id) { this._gid = id; }
	public void setCourseID(int id) { this._cpid = id; }
	public void setConditionID(int id) { this._condition_id = id; }
	public void setCredit(int credit) { this._credit = credit; }
	public void setValidFrom(Date date) { this._valid_from = date; }
	public void setValidTo(Date date) {	this._valid_to = date; }
	public void setMandatory(boolean mandatory) { this._mandatory = mandatory; }
	public void setEnabled(boolean enabled) { this._enabled = enabled; }
	public void setMustNominate(boolean result) {
		this._mustNominate = result;
	}

	abstract public void update() throws AppException;
	abstract public void insert() throws AppException;
	abstract public void delete() throws AppException;
}
