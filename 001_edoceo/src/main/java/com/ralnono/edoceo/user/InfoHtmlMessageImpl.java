/*
 * Wraps an InfoHtmlMsgObject behind the InfoHtmlMessage and Ident interfaces, forwarding reads,
 * writes and persistence to it. A null wrapped object is tolerated: getters return empty or
 * default values and setters do nothing. In that case insert, delete and update throw AppException
 * with code 8 instead of persisting.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.InfoHtmlMessage;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.InfoHtmlMsgObject;

import java.util.Date;
import java.util.Locale;

public class InfoHtmlMessageImpl implements InfoHtmlMessage, Ident {
	/**
	 * May be null; every method checks it before use.
	 */
	private InfoHtmlMsgObject _info;
	/**
	 * Stored but not read by any method of this class.
	 */
	private ProfileImpl _profile;

	public InfoHtmlMessageImpl(InfoHtmlMsgObject info, ProfileImpl profile) {
		_info = info;
		_profile = profile;
	}

	// --- Ident interface --------------------------------

	public int getID() {
		return _info != null ? _info.getID() : 0;
	}

	public boolean isValid() {
		// Valid only for a positive ID, so a null wrapped object (ID 0) is never valid.
		if(getID() > 0)
			return true;
		else
			return false;
	}

	// --- InfoHtmlMessage Interface --------------------------------------

	public String getMessage() {
		return _info != null ? _info.getMessage() : "";
	}

	public Locale getLanguage() {
		return _info != null ? _info.getLanguage() : Locale.getDefault();
	}

	public Date getDate() {
		// Without a wrapped object, each call returns the current time, so two calls can differ.
		return _info != null ? _info.getDate() : new Date();
	}

	public String getLastUpdatePerson() {
		return _info != null ? _info.getLastUpdatePerson() : "";
	}

	public void setMessage(String message) {
		if(_info!=null) _info.setMessage(message);
	}

	public void setLanguage(Locale locale) {
		if(_info!=null) _info.setLanguage(locale);
	}

	public void setLastUpdatePerson(String lastUpdatePerson) {
		if(_info!=null) _info.setLastUpdatePerson(lastUpdatePerson);
	}

	// --- InfoHtmlMessage Interface --------------------------------------------------------

	public void insert() throws AppException {
		if (_info == null)
			throw new AppException(8, "InfoMessage - object is empty");

		// now add to object itself
		_info.insert();
	}

	public void delete() throws AppException {
		if (_info == null)
			throw new AppException(8, "InfoMessage - object is empty");

		_info.delete();
	}

	public void update() throws AppException {
		if (_info == null)
			throw new AppException(8, "InfoMessage - object is empty");

		_info.update();
	}
}
