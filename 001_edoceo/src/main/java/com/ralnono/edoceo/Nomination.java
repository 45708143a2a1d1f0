package com.ralnono.edoceo;

import java.util.Date;
import java.util.Locale;

/** 
 * Žádost o nominaci uživatele na kurz.
 *
 */

public interface Nomination {
  /** Počet milisekund pro které platí nastavení stavu Deletable před datem
   *  začátku kurzu. 1296000000 se rovná 15 dnů. */
  public static final long DISABLE_DELETE_X_DAYS_BEFORE_COURSE_START = 1296000000L;
  /** Milisekund pro dobu před datem startu či konce kurzu. */
  public final static long COURSE_START_X_DAYS_BEFORE_START = 1296000000L;
  public final static long COURSE_END_X_DAYS_AFTER_END = 2592000000L;
  
	/** Stav žádosti - nová žádost. */
	public static final int STATE_REQUEST = 0;
	/** Stav žádosti - žádost přijata - uživatel v DB kurzu. */
	public static final int STATE_ACCEPT = 2;
	/** Stav žádosti - žádost o odsouhlasení nominace u HR manažera. */
	public static final int STATE_REQUEST_HR = 3;
	/** Stav žádosti - uživatel registrován. */
	public static final int STATE_REGISTERED = 4;
	/** Stav žádosti - žádost zamítnuta. */
	public static final int STATE_REFUSAL = 5;
	/** Nominace požaduje libovolný termín od manažera HR. */
	public static final int STATE_REQUEST_ANY_TERM = 6;
	/** Nominace odstraněna uživatelem. */
	public static final int STATE_DELETED = 100;
	/** Pole stavů nominace, které může uživatel nastavit bez omezení. */
	public static final int[] NOMINATION_STATES = { 
			STATE_REQUEST, STATE_REQUEST_HR, STATE_ACCEPT, STATE_REQUEST_ANY_TERM, 
			STATE_REFUSAL, STATE_REGISTERED} ;

	/** Nízká priorita žádosti - nižší než normální. */
	public static final int PRIORITY_LOW = -5;
	/** Normální priorita žádosti - typicky pro přihlášku. */
	public static final int PRIORITY_NORMAL = 0;
	/** Vysoká priorita žádosti - vyšší než normální. */
	public static final int PRIORITY_HIGH = 5;

	/** Vrátí identifikátor žádosti o nominaci. */
	public int getID();
	
	/** Nastaví ID nominace. */
	public void setID(int id);
	
	/** Vrátí uživatele, od kterého je žádost podána. */
	public User getUser();
  /** Vrátí požadovaný kurz nominace.*/
	public Course getCourse();
  /** Vrátí ID požadovaného kurzu pro nominaci.*/
	public int getCourseID();	
	/** Vrátí požadovaný termín v případě srovnavatelného kurzu. */
	public Term getTerm();
	/** Vrátí číslo odpovídající stavu žádosti o nominaci. */
	public int getState();
	/** Vrátí uživatele, na kterého je žádost o nominaci
	 *  zaměřena (liniový manažer).	 
	 */
	public User getManager1();
	/** Vrátí manažera HR, na kterého je žádost o nominaci
	 *  zaměřena.	 
	 */
	public User getManager2();
  /** Vrátí číslo požadované priority této žádosti - v porovnání s ostatními
   *  žádostmi. */
	public int getPriotity();	
	
	/** Nominace je povinná - uživatel je povinen se 'ucit' to, co je po nem 
	 *  pozadovano. */
	public boolean isMandatory();
  /** Vrátí požadavek na kurz od uživatel (přímý nadřízený). */
	public String getRequestReasonLineManager();
	/** Vrátí důvod zamítnutí žádosti o nominaci. */
	public String getRejectionReasonLineManager();
  /** Vrátí požadavek od HR manažera - Manažera linie. */
	public String getRequestReasonHRManager();
	/** Vrátí důvod zamítnutí žádosti o nominaci. */
	public String getRejectionReasonHRManager();
	/** Vrátí datum vytvoření žádosti o nominaci. */
	public Date getCreateNomination();
	/** Vrátí datum poslední operace provedené s nominací. */	
  public Date getLastOperation();
  
  /** Vrátí, zda relace uživatele může smazat nominaci na kurz, v epržním 
    * stavu či i pokud je již v DB. 
    */
  public boolean isDeletableByUser(int uid);  
	/** Vrátí textový řetězec stavu žádosti. */
	public String getStatusString(Locale lc);
}
