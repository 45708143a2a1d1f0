/*
 * Holds a plain info message with its ID, date and locale, and leaves persistence to subclasses. A
 * null date falls back to the current time, and a null locale to the JVM default locale.
 */
package com.ralnono.edoceo.domain.base;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.domain.InfoMsgObject;
import com.ralnono.edoceo.utils.StringUtils;

import java.util.Date;
import java.util.Locale;

/**
 *  InfoMsgObjectImpl
 * 
 * @see com.ralnono.edoceo.domain.InfoMsgObject
 */
public abstract class InfoMsgObjectImpl implements InfoMsgObject {

       protected int _id = 0;
       protected String _message = "";
       protected Date _date = new Date();
       protected Locale _locale = Locale.getDefault();

  public int getID() { return _id; }
  public String getMessage() { return _message; }
  public Locale getLanguage() { return _locale; }
  public Date getDate() { return _date; }

  public void setMessage(String message) {
    // Non-null text passes through StringUtils.getEntityString before the quote replacement,
    // unlike the HTML message class; null becomes an empty string without that conversion.
    if (message != null)
		_message = StringUtils.getEntityString(message, false);
	  else
		_message = "";
      // Applies after both branches, so single quotes become double quotes in the converted text
      // as well.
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

  protected void setID(int id) { _id = id; }

	abstract public void update() throws AppException;
	abstract public void insert() throws AppException;
	abstract public void delete() throws AppException;
}
