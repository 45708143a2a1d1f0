/*
 * Wraps an InfoMsgObject behind the InfoMessage and Ident interfaces, forwarding reads, writes and
 * persistence to it. With a null wrapped object, getters return "", the default locale or the
 * current date, and setters are ignored. In that case insert, delete and update throw AppException
 * with code 8.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.InfoMessage;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.InfoMsgObject;

import java.util.Date;
import java.util.Locale;

public class InfoMessageImpl implements InfoMessage, Ident {
	/**
	 * May be null; each method tests it before forwarding.
	 */
	private InfoMsgObject _info;
	/**
	 * Kept from the constructor but not used by any method here.
	 */
	private ProfileImpl _profile;

	public InfoMessageImpl(InfoMsgObject info, ProfileImpl profile) {
		_info = info;
		_profile = profile;
	}

	// --- Ident interface --------------------------------

	public int getID() {
		return _info != null ? _info.getID() : 0;
	}

	public boolean isValid() {
		// True only when the wrapped object exists and has a positive ID.
		if(getID() > 0)
			return true;
		else
			return false;
	}

	// --- InfoMessage Interface --------------------------------------

	public String getMessage() {
		return _info != null ? _info.getMessage() : "";
	}

	public Locale getLanguage() {
		return _info != null ? _info.getLanguage() : Locale.getDefault();
	}

	public Date getDate() {
		// With no wrapped object a fresh Date is returned, so the value changes between calls.
		return _info != null ? _info.getDate() : new Date();
	}

	public void setMessage(String message) {
		if(_info!=null) _info.setMessage(message);
	}

	public void setLanguage(Locale locale) {
		if(_info!=null) _info.setLanguage(locale);
	}

	// --- InfoMessage Interface --------------------------------------------------------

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
