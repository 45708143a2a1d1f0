package com.ralnono.edoceo.player;

import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import java.util.Locale;

/**
 * Statická třída, která zajišťuje zobrazení správného textu podle
 * zvoleného jazyka.
 */   
public class Resources {
  
  public static Locale defaultLocale = new Locale("cs", "CZ");

 	/**
 	 * Vrací řetězec podle zadaného klíče a zvoleného jazyka.
 	 */
  public static String getText(String key) {
    Locale loc = (PlayerServer.getPlayerProfile() == null) ? defaultLocale : ((ProfileImpl)PlayerServer.getPlayerProfile()).getLocale();
    return getResourceText(key, loc, null);
  }
  
  
 	/**
 	 * Vrací řetězec podle zadaného klíče (klíč je řetězec obsahující parametr "{0}",
 	 * kam se vloží prvek z pole parametrů) a zvoleného jazyka.
 	 */   
  public static String getText(String key, String[] params) {
    Locale loc = (PlayerServer.getPlayerProfile() == null) ? defaultLocale : ((ProfileImpl)PlayerServer.getPlayerProfile()).getLocale();
    return getResourceText(key, loc, params);
  }


  public static String getText(String key, Locale locale, String[] params) {
    return getResourceText(key, locale, params);
  }
  
  
  /**
   * Vrací znak podle zadaného klíče a zvoleného jazyka.
   */
  public static char getChar(String key) {
    Locale loc = (PlayerServer.getPlayerProfile() == null) ? defaultLocale : ((ProfileImpl)PlayerServer.getPlayerProfile()).getLocale();
    String s = getResourceText(key, loc, null);
    if (s.length() > 0)
      return s.charAt(0);
    else
      return ' ';
  }
  
  
  private static String getResourceText(String key, Locale locale, String[] params) {
    return Edoceo.getApp().getResourceMessage("com.ralnono.edoceo.player.Resources", key, locale, params);
  }
  
    
	/**
	 * Nastaví jazyk (pokud je řetězec blabla_BL, pak se použije nastavení bla a BL, 
	 * jinak se použije jše ze standardní knihovny, tedy buď zvolený, nebo podle počítače)
   * @param language jazyk ve tvaru bla_BL
	 */
	public static void setLanguage(String language) {
    defaultLocale = StringUtils.getLocale(language);
  }
  
  
  public static String getLanguage() {
    Locale loc = (PlayerServer.getPlayerProfile() == null) ? defaultLocale : ((ProfileImpl)PlayerServer.getPlayerProfile()).getLocale();
    return loc.toString();
  }
    
}
