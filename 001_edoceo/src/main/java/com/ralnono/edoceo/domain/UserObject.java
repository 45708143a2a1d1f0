/*
 * Declares a user account with identity and contact fields, login and password state, locale and
 * language, settings, department and cost-centre data, and credit. It also carries role checks, a
 * type value in int or String form, and persistence through update, insert and delete. duplicate
 * and rewrite exchange whole UserObject instances, and tempData exposes a raw Vector.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.user.UserSettingsImpl;

import java.io.Reader;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.mail.internet.InternetAddress;

public interface UserObject extends Ident {
        
    /**
     * Returns another UserObject, while rewrite takes one as its argument.
     */
    UserObject duplicate();
    
    void rewrite(UserObject User);

	int getID();
	int getGroupID();
	/**
	 * The type is read as a single int from getTypes, but it can be set from either an int or a
	 * String.
	 */
	int getTypes();
    int getCredit();
    String getUserName();
	String getTitle();
    String getFirstName();
    String getLastName();
    String getWorkAddress();
    String getHomeAddress();
    String getEmail();
    String getCompany();
    String getOffice();
    String getWorkTel();
    String getMobileTel();
    String getWorkHours();
	Date getInsertionDate();
	Date getLastLogon();
	Date getPasswordExpiry();
	int getPasswordDuration();
	String getPassword();
	/**
	 * The flag for a first logon is read with a get prefix rather than is.
	 */
	boolean getFirstLogon();
	int getLastCourse();
	boolean isValid();
	boolean isLogon();
	/**
	 * Locale and language each have their own getter and setter.
	 */
	Locale getLocale();
	String getLanguage();	
	UserSettingsImpl getSettings();
	String getSettingsInXml();
	String getDepartementNumber();
	String getDepartementName();
	String getCostCentrum();
	int getLastManagerID();
	
	int getUsrHrID();
	String getUsrChiefName();
	
	/**
	 * The email is also exposed as a javax.mail InternetAddress and as an HTML string, besides the
	 * raw String from getEmail.
	 */
	InternetAddress getEmailAddress();
	String getEmailAddressAsHTML();
	
	void setLanguage(String aLanguage);
	/**
	 * Reports password expiry as a boolean, apart from the expiry Date and the duration in int
	 * form.
	 */
	boolean isPwdExpiry();
	void setPasswordExpiry(Date aDate);
	void setPassword(String aPassword);
	void setFirstLogon(boolean aFirstLogon);
	void setEmail(String aEMail);
	void setFirstName(String aFirstName);
	void setLastName(String aLastName);	
	void setOffice(String anOffice);	
	void setCompany(String aCompany);	
	void setWorkTel(String aTel);
	void setLastCourse(int anID);	
	void setGroupID(int anID);
	void setType(int type);
	/**
	 * The String overload pairs with parseType, which maps a type string to the int form.
	 */
	void setType(String aType);
    void setCredit(int aCredit);
    void setUserName(String aUserName);
    void setTitle(String aTitle);
    void setWorkAddress(String aWorkAddress);
    void setHomeAddress(String aHomeAddress);
    void setMobileTel(String mobile_tel);
    void setWorkHours(String aHours);
	void setPasswordDuration(int aPasswordDuration);	
	void setLastLogon(Date aDate);	
	void setInsertionDate(Date aDate);	
	void setLocale(Locale aLocale);
	void setLogon(boolean anLogon);	
	/**
	 * Sets the flag that useCredit reads back, separate from the credit amount in setCredit.
	 */
	void setUseCredit(boolean aValue);
	/**
	 * Settings come in as a character Reader, and reading them can fail with AppException. They
	 * come out as a UserSettingsImpl object or as an XML string.
	 */
	void setSettings(Reader aSettings) throws AppException;
	void setDepartementNumber(String aDN);
	void setDepartementName(String aDepartementName);
	void setCostCentrum(String anCostCentrum);
	void setLastManagerID(int aUserID);
	
	/**
	 * The HR ID and chief name have their own getters and setters, kept apart from the manager ID.
	 */
	void setUsrHrID(int aUserID);
	void setUsrChiefName(String aUserName);
	
	
	boolean useCredit();

    /**
     * Each role check returns a boolean for one kind of user.
     */
    boolean isTutor();
    boolean isManager();
	boolean isAdmin();
	boolean isStudent();
	boolean isPedagog();
	void update() throws AppException;
	void insert() throws AppException;
	void delete() throws AppException;
	
	/**
	 * Converts a type string to the int form used by setType(int).
	 */
	int parseType(String type);
	
    /**
     * Returns an untyped Vector, so callers must cast its elements.
     */
    Vector tempData();

}
