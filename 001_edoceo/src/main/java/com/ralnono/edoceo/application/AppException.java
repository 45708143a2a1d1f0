/*
 * A checked exception that carries an integer reason code next to its message. Callers can branch
 * on getReason() and look up localized text in the AppErrorMessages bundles, which use these same
 * numbers as keys. The reason codes are public constants here, and the message string carries
 * extra detail such as a parameter rather than the localized text.
 */
package com.ralnono.edoceo.application;

public class AppException extends Exception
{
  
  
  /**
   * Reasons 0 to 34 run without gaps. The message bundles key on these numbers, not on the names,
   * so renumbering a code breaks its text lookup.
   */
  public final static int OK                       = 0;
	public final static int BAD_USERNAME             = 1;
	public final static int BAD_PASSWORD             = 2;
	public final static int BAD_DOMAIN               = 3;
	public final static int BAD_FILE_NAME            = 4;
	public final static int FILE_EXIST               = 5;
	public final static int BAD_TYPE                 = 6;
	public final static int USER_LOCKED              = 7;
	public final static int RUNTIME_ERROR            = 8;
	public final static int BAD_PARAMS               = 9;
	public final static int BAD_COMMAND              = 10;
	public final static int NUM_ATTEMPTS_EXCEED      = 11;
  public final static int EMPTY_MESSAGE            = 12;
	public final static int BAD_EMAIL_ADDRESS        = 13;
	public final static int BAD_CONFIG               = 14;
	public final static int NO_ELEMENTS              = 15;	
	public final static int NO_PREV_ELEMENT          = 16;
	public final static int NO_NEXT_ELEMENT          = 17;
	public final static int NO_URL_FOUND             = 18;	
	public final static int BAD_PWD_LENGTH           = 19;
	public final static int NEW_PWD_IS_SAME          = 20;
	public final static int BAD_PWD_CHARS            = 21;
	public final static int BAD_PWD_UPDATE           = 22;
	public final static int NEW_PWD_ARE_DIFFERENT    = 23;
	public final static int INIT_FAILED              = 24;
	public final static int BAD_FILE_FORMAT          = 25;
	public final static int LOGIN_DISABLED           = 26;
	public final static int SQL_ERROR                = 27;
	public final static int NOT_IMPLEMENTED          = 28;
	public final static int SPECIFY_PROFILE_TYPE     = 29;
	public final static int BAD_PWD_INTEGRITY        = 30;
	public final static int BAD_FORM_CONTENT         = 31;
  public final static int USER_ASSIGN_THIS_CGROUP  = 32;
  public final static int UNSUPPORTED_OPERATION    = 33;
  public static final int BAD_COURSE_CODE          = 34;
  /**
   * Numbering jumps to 50 here, so 35 to 49 are not assigned.
   */
  public final static int SQL_ERROR_CGROUP_NOT_EMPTY = 50;
	public final static int SQL_ERROR_UGROUP_NOT_EMPTY = 51;
	public final static int LICENCE_EXCEEDED           = 52;
	public final static int INSERT_USER_DUPLICATE      = 53;
	public final static int INSERT_USER_GROUP_DUPLICATE= 54;
	public final static int INSERT_COURSE_GROUP_DUPLICATE = 55;
	public final static int INSERT_CONDITION_DUPLICATE    = 56;
	public final static int USER_IS_LOGGED                = 57;

public static final int DUPLICATE_NOMINATION = 58;
public static final int DUPLICATE_TERM_REQUEST = 59;

public static final int TERM_IS_INVALID = 60;

public static final int ASSIGN_COURSE_WITHOUT_LMMANAGER = 61;
public static final int ASSIGN_COURSE_WITHOUT_HRMANAGER = 62;
public static final int TERM_HAS_NOT_CLOSED_WAITINGLIST = 63;




  
  /**
   * Set once in the constructor and afterwards only read through getReason.
   */
  private int _reason;

  /**
   * The param becomes the Throwable message returned by getMessage, while the reason is stored on
   * its own.
   */
  public
  AppException (int reason, String param)
  {
    super (param);
    _reason = reason;
  }

  /**
   * Passes an empty string rather than null, so getMessage on such an exception returns "".
   */
  public AppException(int reason)
  {
    this(reason, "");
  }

  /**
   * Returns the code given at construction, for example 52 for a licence-limit failure.
   */
  public int getReason()
  {
    return _reason;
  }
}
