package com.ralnono.edoceo;

import java.util.Date;

/**
 * Poskytuje rozhraní pro schránku vysvětlivku elementu. 
 * Tato vysvětlivka je zobrazena v obsahu.
 */
public interface Page {
	
	/** Chybová stránka. */
	public static final int TYPE_ERROR = 0;
	/** Obsahuje title, statusinfo, note, soundname, videoname. */
	public static final int TYPE_PAGE = 1;
	/** Obsahuje content, originalname, DMC. */
	public static final int TYPE_CONTENT = 2;
	/** Epilog stránka. */
	public static final int TYPE_EPILOG = 3;
	/** Obsahuje title, statusinfo, url, quizid, dmc, conditionid. */
	public static final int TYPE_CHAPTER = 4;
	/** Testovací otázky generovány přímo z dat. */
	public static final int TYPE_TEST = 5;
	/** Stránka s chatem.*/
	public static final int TYPE_CHAT = 6;
	/** Stránka s nápovědou. */
	public static final int TYPE_INFO = 7;
	/** Stránka s autwer konektorem. */
	public static final int TYPE_AUTHWARE = 8;	
	/** Další kurz. */
	public static final int TYPE_ANY_EXTERNAL_COURSE = 9;
	/** Stránka s poznámkami. */
	public static final int TYPE_NOTES = 10;
	
  /** Vrátí typ stránky. (Chapter, page, test). */
	public int getType();
	/** Vrátí název stránky. */
	public String getTitle();
	/** Vrátí identifikátor elementu. */
	public String getIdent();
	/** Je zadaná poznámka. */
	public boolean hasNote();
	/** Vrátí poznámku. Null pokud neexistuje. */
	public String getNote();
	/** Vrátí status informace o stránce. */
	public String getStatus();
	/** Je zadaný soundfile. */
	public boolean hasSound();
	/** Vrátí název audio souboru. Null pokud neexistuje. */
	public String getSound();
	/** Je zadaný videofile. */
	public boolean hasVideo();
	/** Je zadáno url. */
	public boolean hasUrl();
	/** Vrátí název video souboru. Null pokud neexistuje. */
	public String getVideo();
	/** Vrátí identifikátor následujícího elementu dané úrovně. Null pokud
	 *  neexistuje. */
	public Page getNext();
	/** Vrátí identifikátor předchozího elementu dané úrovně. Null pokud
	 *  neexistuje. */
	public Page getPrev();
	/** Vrátí následující DMC element dané úrovně. Null pokud
	 *  neexistuje. */
	public Page getNextDMC();
	/** Vrátí předchozí DMC element dané úrovně. Null pokud
	 *  neexistuje. */
	public Page getPrevDMC();
	/** Vrátí počáteční stránku jiného kurzu. Jinak null. */
	public String getStartPageForOtherCourse();
	/** Vrátí identifikátor nižší vnořené úrovně stromu elementů. Null pokud
	 *  neexistuje. */
	public Page getChild();
	/** Vrátí identifikátor vyšší vnořené úrovně ve stromu elementů. Null pokud
	 *  neexistuje. */
	public Page getParent();
	/** Vrátí URL adresu stránky. Pokud není nastavena vrátí null. */
	public String getUrl();
	/** Zda je ke stránce přiřazena podmínka. */
	public boolean hasCondition();
	/** Vrátí identifikátor testu ze sady testů. */	
	public int getTestID();
	/** Vrátí identifikátor podmínky. */
	public int getConditionID();
	/** Vrátí počet návštěv stránky. */
	public int getVisits();
	/** Vrátí zda byla tato stránka navštívena. */
	public boolean isVisited();
	/** Vrátí číslo stránky. */
	public int getPageNumber();
	/** Vrátí true, pokud je stránka typu URL a systém ji nemůže kontrolovat,
	 *  false v opačném případě.
	 */
	public boolean absolutUrl();
	/** Vrátí true pro DMC elementy. Jinak false. */
	public boolean getDMCFlag();
	/** Datum první návštěvy stránky. */
	public Date getFirstVisit();
	/** Datum poslední návštěvy stránky. */
	public Date getLastVisit();
	/** Čas strávený nad stránkou. */
	public Date getTimeSpent();
  /** Jaký čas uživatel strávil nad touto stránkou v milisekundách. */
  public long getTimeSpentMillis();
	/** Vrátí zda je stránka úkolem CMI systému. */
	public boolean isCMIActive();
}
