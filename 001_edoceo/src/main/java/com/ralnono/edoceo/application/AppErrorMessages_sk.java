/*
 * Chosen by ResourceBundle.getBundle for Slovak locales; its rows carry the same keys and the same
 * English texts as AppErrorMessages_en.
 */
package com.ralnono.edoceo.application;

import java.util.ListResourceBundle;

public class AppErrorMessages_sk extends ListResourceBundle 
{
  /**
   * Sixteen keys are present: 0 to 2, 4 to 14, 25 and 52. A reason such as BAD_DOMAIN (3) or
   * SQL_ERROR (27) has no row, so it resolves only through a parent bundle, and otherwise
   * getString throws MissingResourceException.
   */
  static final Object[][] contents = 
  { { String.valueOf(AppException.OK),		         "No error" },
    { String.valueOf(AppException.BAD_USERNAME),		 "Bad user name" },
    { String.valueOf(AppException.BAD_PASSWORD),		 "Bad user password" },
    { String.valueOf(AppException.BAD_FILE_NAME),	   "Bad file name" },
    { String.valueOf(AppException.FILE_EXIST),		   "File exist" },
    { String.valueOf(AppException.BAD_TYPE),		     "Bad user type" },
    { String.valueOf(AppException.USER_LOCKED),		   "User profile is locked" },
    { String.valueOf(AppException.RUNTIME_ERROR),		 "System Error" },
    { String.valueOf(AppException.BAD_PARAMS),		   "Bad parameters" },
    { String.valueOf(AppException.BAD_COMMAND),		   "Bad command" },
    { String.valueOf(AppException.NUM_ATTEMPTS_EXCEED),	"Number of bad loggins exceed" },
    { String.valueOf(AppException.EMPTY_MESSAGE),		 "Message is empty" },
    { String.valueOf(AppException.BAD_EMAIL_ADDRESS),	 "No e-mail address"},
    { String.valueOf(AppException.BAD_CONFIG),		   "Bad application configuration"},
    { String.valueOf(AppException.BAD_FILE_FORMAT),	   "Bad file format" },
    { String.valueOf(52), "Number of users exceeded LICENCE limit" }};

  public Object[][] getContents() 
  {
    return contents;
  }
}
