/*
 * English member of the AppErrorMessages family, keyed like its siblings by String.valueOf of an
 * AppException reason: for example "8", which is RUNTIME_ERROR, maps to "System Error".
 */
package com.ralnono.edoceo.application;

import java.util.ListResourceBundle;

public class AppErrorMessages_en extends ListResourceBundle 
{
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

  /**
   * ListResourceBundle calls this lazily on the first lookup and builds its own key map from the
   * pairs, so the shared static array is not rebuilt on every request.
   */
  public Object[][] getContents() 
  {
    return contents;
  }
}
