/*
 * Maps an AppException reason code to Czech error text, using the code turned into a decimal
 * string as the key, so reason 12 is looked up as "12". The _cs suffix lets
 * ResourceBundle.getBundle pick it for Czech locales within the AppErrorMessages family.
 */
package com.ralnono.edoceo.application;

import java.util.ListResourceBundle;

public class AppErrorMessages_cs extends ListResourceBundle 
{
  static final Object[][] contents = 
  { { String.valueOf(AppException.OK),		         "Operace proběhla bez chyby" },
    { String.valueOf(AppException.BAD_USERNAME),		 "Neplatné uživatelské jméno" },
    { String.valueOf(AppException.BAD_PASSWORD),		 "Neplatné uživatelské heslo" },
    { String.valueOf(AppException.BAD_FILE_NAME),	   "Neplatné jméno souboru" },
    { String.valueOf(AppException.FILE_EXIST),		   "Soubor už existuje" },
    { String.valueOf(AppException.BAD_TYPE),		     "Neplatný typ uživatele" },
    { String.valueOf(AppException.USER_LOCKED),		   "Uživatelský profil je zamčený" },
    { String.valueOf(AppException.RUNTIME_ERROR),		 "Chyba aplikace" },
    { String.valueOf(AppException.BAD_PARAMS),		   "Neplatné parametry" },
    { String.valueOf(AppException.BAD_COMMAND),		   "Neplatný příkaz" },
    { String.valueOf(AppException.NUM_ATTEMPTS_EXCEED),	"Překročen počet povolených pokusů o přihlášení" },
    { String.valueOf(AppException.EMPTY_MESSAGE),		 "Zpráva je prázdná" },
    { String.valueOf(AppException.BAD_EMAIL_ADDRESS),	 "Není zadána e-mailová adresa"},
    { String.valueOf(AppException.BAD_CONFIG),		   "Špatná konfigurace aplikace"},
    { String.valueOf(AppException.BAD_FILE_FORMAT),	   "Neplatný formát souboru" },
    { String.valueOf(52), "Počet uživatelů překročil limit daný LICENCÍ" }};

  public Object[][] getContents() 
  {
    return contents;
  }
}
