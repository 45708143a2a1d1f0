/*
 * Holds an HTML info message with its ID, date, locale and the name of the person who last updated
 * it, and leaves persistence to subclasses. A null setter argument falls back to a default: an
 * empty message, the current time, the JVM default locale or an empty name.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.InfoHtmlMsgObject;
import com.ralnono.edoceo.utils.StringUtils;

import java.util.Date;
import java.util.Locale;

/**
 *  InfoHtmlMsgObjectImpl
 */
public abstract class InfoHtmlMsgObjectImpl implements InfoHtmlMsgObject {

	protected int _id = 0;
	protected String _message = "";
	protected Date _date = new Date();
	protected Locale _locale = Locale.getDefault();
	/**
	 * Starts null and becomes non-null only once setLastUpdatePerson is called.
	 */
	protected String _lastUpdatePerson;

  public int getID() { return _id; }
  public String getMessage() { return _message; }
  public Locale getLanguage() { return _locale; }
  public Date getDate() { return _date; }
  public String getLastUpdatePerson() { return _lastUpdatePerson; }

  public void setMessage(String message) {
    if (message != null)
        _message = message;
      else
        _message = "";
    // Runs after the null check, so every stored message has its single quotes turned into double
    // quotes; for example, it's becomes it"s.
    _message = StringUtils.replaceString(_message, "'", "\"");
  }

  public void setDate( Date date ) {
    if ( date != null )
      _date = date;
    else
      _date = new Date();
  }

  public void setLanguage( Locale locale ) {
    if ( locale != null )
      _locale = locale;
    else
      _locale = Locale.getDefault();
  }

  public void setLastUpdatePerson(String lastUpdatePerson) {
	if ( lastUpdatePerson != null )
		_lastUpdatePerson = lastUpdatePerson;
	else
		_lastUpdatePerson = "";
  }
		

  protected void setID(int id) { _id = id; }

	abstract public void update() throws AppException;
	abstract public void insert() throws AppException;
	abstract public void delete() throws AppException;
}
