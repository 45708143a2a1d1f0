/*
 * Holds a fixed table of integer result codes, numbered 0 through 34 with no gaps, where 0 means
 * success. The same names also appear in AppException, but there BAD_DOMAIN takes 3 and shifts
 * every later code, so a value from this class does not match AppException's value of the same
 * name or the keys of the message bundles.
 */
package com.ralnono.edoceo.application;


/**
 * Declared final with only static members, so it cannot be subclassed to add codes.
 */
public final class AppConstants
{
	/**
	 * These are compile-time constants, so javac copies their values into every class that uses
	 * them, and changing a number means recompiling those classes.
	 */
	public final static int OK                       = 0;
	public final static int BAD_USERNAME             = 1;
	public final static int BAD_PASSWORD             = 2;
	public final static int BAD_FILE_NAME            = 3;
	public final static int FILE_EXIST               = 4;
	public final static int BAD_TYPE                 = 5;
	public final static int USER_LOCKED              = 6;
	public final static int RUNTIME_ERROR            = 7;
	public final static int BAD_PARAMS               = 8;
	public final static int BAD_COMMAND              = 9;
	public final static int NUM_ATTEMPTS_EXCEED      = 10;
	public final static int EMPTY_MESSAGE            = 11;
	public final static int BAD_EMAIL_ADDRESS        = 12;
	public final static int BAD_CONFIG               = 13;
	public final static int NO_ELEMENTS              = 14;	
	public final static int NO_PREV_ELEMENT          = 15;
	public final static int NO_NEXT_ELEMENT          = 16;
	public final static int NO_URL_FOUND             = 17;	
	public final static int BAD_PWD_LENGTH           = 18;
	public final static int NEW_PWD_IS_SAME          = 19;
	public final static int BAD_PWD_CHARS            = 20;
	public final static int BAD_PWD_UPDATE           = 21;
	public final static int NEW_PWD_ARE_DIFFERENT    = 22;
	public final static int INIT_FAILED              = 23;
	public final static int BAD_FILE_FORMAT          = 24;
	public final static int LOGIN_DISABLED           = 25;
	public final static int SQL_ERROR                = 26;
	public final static int NOT_IMPLEMENTED          = 27;
	public final static int SPECIFY_PROFILE_TYPE     = 28;
	public final static int BAD_PWD_INTEGRITY        = 29;
	public final static int BAD_FORM_CONTENT         = 30;
	public final static int SQL_ERROR_CGROUP_NOT_EMPTY = 31;
	public final static int SQL_ERROR_UGROUP_NOT_EMPTY = 32;
	public final static int LICENCE_EXCEEDED           = 33;
	public final static int INSERT_USER_DUPLICATE      = 34;
}
