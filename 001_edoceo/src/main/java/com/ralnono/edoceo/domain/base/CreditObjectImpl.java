/*
 * Records one credit entry for a user: the credit value, the creation date and a description, with
 * persistence left to subclasses. Only this class, its subclasses or the package can assign the
 * ID, through the protected setID. A null description becomes an empty string, and the date stays
 * null until setCreateDate is called.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.CreditObject;

import java.util.Date;

/**
 * CreditObjectImpl
 */
public abstract class CreditObjectImpl implements CreditObject {

	private int _id = 0;
	private int _uid = 0;
	private int _credit = 0;

	private Date _date = null;
	private String _description = "";

	protected CreditObjectImpl() {
  }

	public int getID() { return _id; }
	public int getUserID() { return _uid; }
	public int getCreditValue() { return _credit; }

	public Date getCreateDate() { return this._date; }
	public String getDescription() { return _description; }

	protected void setID(int iId) { _id = iId; }
	public void setUserID(int uid) { this._uid = uid; }
	public void setCreditValue(int credit) { this._credit = credit; }
	public void setCreateDate(Date date) {	this._date = date; }
	public void setDescription(String description) {
		_description = (description == null) ? "" : description;
	}

  abstract public void insert() throws AppException;
  abstract public void update() throws AppException;
  abstract public void delete() throws AppException;
}
