package com.ralnono.edoceo.application;

import com.ralnono.edoceo.Application;
import com.ralnono.edoceo.EdoceoInfo;
import com.ralnono.edoceo.LoginInfo;
import com.ralnono.edoceo.PageFunction;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.agents.EdoceoTimer;
import com.ralnono.edoceo.application.localize.Localize;
import com.ralnono.edoceo.security.SecuritySystem;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.AppLog;
import com.ralnono.edoceo.utils.FileLog;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.StdoutLog;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
Edoceo SYSTEM class
*/
public final class Edoceo extends Application
{
  /** static single instance */
  private static final Edoceo _app = new Edoceo();
  /** profile field in session */
  public static final String PROFILE_OBJECT = "User.Profile";
  /** name of system object in servlet context */
  public static final String SYSTEM_OBJECT = "System.Object";
  /** lock for insert to database */
  public final static Object DB_INSERT_LOCK = new Object();
  
  /** list of all properties objects*/
  private Hashtable        _resources = new Hashtable();
  /** actual servletcomtext */
  private ServletContext   _cntx;
  /** default error log file */
  private FileLog          _file_log;
  /** audit file */
  private FileLog          _audit_log;
  /** mail file */
  private FileLog          _mail_log;
  /** log */
  private ServletLog       _main_log;
  /** log */
  private StdoutLog        _std_log;
  
  /**
   * Use counter: attach() adds one and close() takes one away. Teardown runs only when the counter
   * comes back to zero, so every attach needs a matching close.
   */
  private int _used = 0;
  /** SMTP server */
  private String _smtp_server;
  
  /** pod kterou cestu jsou mapovany vsechny servlety - mohlo by se hodit pro implementaci kontextniho virtualniho adresare */
  private String _context_path;
  
  /** pokud overeni loginu wu selze => pokus overit login v default domene */
  private boolean _authTryDefaultDomain;
  
  /** path for localize file */
  private String _localize_path;
  
  /** localization system */
  private Localize _localize;
  
  /** all asserts */ 
  private boolean _assert;
  
  /** absolute server path */
  private String _server_path;
  
  /**
  constructor
  */
  private Edoceo ()
  {
    _file_log = null;
    _main_log = null;
    // Starts stdout logging at level 2 so the singleton can log before init. init replaces this
    // logger with one at level 5.
    _std_log  = new StdoutLog(2);    
    _audit_log = null;
    _mail_log = null;
    _context_path = "/";
    _smtp_server = "";
    _localize_path = "";
    _assert = false;
    _server_path = "";
    _authTryDefaultDomain = false;
  }
  
  /**
  Poskytne SYSTEM ojekt
  */
  public static final Edoceo getApp ()
  {
    // The instance is created eagerly when the class loads, so every caller gets this same object.
    return _app;
  }

  /**
  zvysi pocitadlo pouziti aplikace
  */
  public synchronized void attach ()
  {
    _used++;
  }
  
  /**
  ze servletu nastavi init params se kterymi potom pracuje jednotlive Javy
  */
  public boolean init (ServletContext cntx, ServletConfig config)
  {
    String config_file;
    InputStream conffile_input = null;
    Document doc = null;
    
    _cntx     = cntx;
    // Both loggers are created before the config is read so that startup errors are logged. The
    // LogFile element may later change their level.
    _std_log  = new StdoutLog(5);    
    _main_log = new ServletLog(_cntx, 5);
    
    // vypise verzi
    String version = EdoceoInfo.getVersion();
    String version_info = "";
    String vcomment = EdoceoInfo.getVersionComment();
    if (!StringUtils.isBlank(vcomment)) 
    {
      vcomment = (new StringBuffer(" - ")).append(vcomment).toString();
    };
    
    if (!StringUtils.isBlank(version)) 
    {
      version_info = (new StringBuffer(" (version ")).append(version).append(vcomment)
                                                     .append(", built on ")
                                                     .append(EdoceoInfo.getVersionDateAsString())
                                                     .append(", supported languages: ")
                                                     .append(EdoceoInfo.getVersionSupportedLanguages())
                                                     .append(")")
                                                     .toString();
    };
    logInfo(1, (new StringBuffer("Initializing Edoceo application")).append(version_info).append("...").toString(), null);
                                      
    try
    {
      // zkusi najit v adresari aplikace XML config file
      config_file = "com/ralnono/edoceo/edoceo.xml";

      // getClassLoader may return null. In that case no stream is opened and init fails with the
      // "wasn't found" error.
      ClassLoader loader = getClass().getClassLoader();
      if (loader != null) conffile_input = loader.getResourceAsStream(config_file);
      if (conffile_input != null)
      {
        doc = XmlUtil.parse(conffile_input, "UTF-8");
      } else
      {
        // The path in this message is resolved against the process working directory. It is not
        // where the class loader searched.
        logError(1, (new StringBuffer("Read App init params failed - file ")).append(config_file).append(" wasn't found at:").append((new File(config_file)).getAbsolutePath()).toString(), null);
        return false;
      }
    }  catch (SAXException ex) 
       {
         logError(1, (new StringBuffer("Config file 'edoceo.xml' has bad format")).append(ex.toString()).toString(), null);
         return false;
       }
       catch (Throwable ex1) 
       {
         logException("Read App init params failed", ex1, null);
         return false;
       }
       finally 
       {
         // The stream is closed on every path, including early returns. An error while closing is
         // ignored.
         try { if (conffile_input != null) conffile_input.close(); } catch (Throwable ex) { /* ignore exception when closing input */ }
         // konci zkousku input-u
       }
    try 
    {
      // The root element must be <application>, otherwise init fails. Anything missing under it
      // keeps the constructor defaults.
      Element app_opt = (Element) XmlUtil.selectSingleNode(doc,"/application");
      if (app_opt == null) 
      {
        logError(1, "App init failed - bad config", null);
        return false; 
      }  
      String value = app_opt.getAttribute("SmtpServerName");
      // Empty attributes keep the defaults: an empty SMTP server and a context mapping of "/".
      if ((value != null) && (value.length() > 0)) _smtp_server = value;
      value = app_opt.getAttribute("ContextMapping");
      if ((value != null) && (value.length() > 0)) _context_path = value;
      
      _authTryDefaultDomain = StringUtils.parseBool(app_opt.getAttribute("AuthTryDefaultDomain"), false);
      
      // the absolute directories in the system are located to the 
      // server directory, which is stored in the ServerPath attribute,
      // and for filesystem commands, call the getServerPath() function
      value = app_opt.getAttribute("ServerPath");
      // A blank ServerPath is logged but does not stop init, so getServerPath() then returns "". A
      // missing directory is only a warning.
      if (!StringUtils.isBlank(value)) 
      { 
        _server_path = FileUtil.getNormalizePath(value, null);
        File svr_pth = new File(_server_path);
        if (!svr_pth.exists() || !svr_pth.isDirectory()) logWarning(1, "Server path not found, or not directory!");
      } else logError(1, "Server path not fill!", null);
      
      // ulozi default logovaci file a default log level
      Element node = (Element) XmlUtil.selectSingleNode(app_opt, "LogFile");
      if (node != null)
      {
        int lev = 5;
        value = node.getAttribute( "level" );
        // A non-numeric level throws NumberFormatException. The outer catch then makes init return
        // false.
        if ((value != null) && (value.length() > 0)) lev = Integer.parseInt(value);
        
        // nastavi levely vsech loggu
        _main_log.setLevel(lev);
        _std_log.setLevel(lev);
        
        value = node.getAttribute( "file" );
        if ((value != null) && (value.length() > 0)) _file_log = new FileLog(value, lev); 

        
        _assert = StringUtils.parseBool(node.getAttribute("assert"));
        if (_assert) { logWarning(1, "Performance warning> Assert is ON", null); };
      }
      
      // a audit file
      node = (Element) XmlUtil.selectSingleNode(app_opt, "AuditLog");
      if (node != null)
      {
        int lev = 5;
        value = node.getAttribute( "level" );
        if ((value != null) && (value.length() > 0)) lev = Integer.parseInt(value);
        
        value = node.getAttribute( "file" );
        if ((value != null) && (value.length() > 0)) 
        { 
          _audit_log = new FileLog(value, lev); 
        } 
        else logWarning(1, "AuditLog not open", null);
      }

      // a mail file
      node = (Element) XmlUtil.selectSingleNode(app_opt, "EmailLog");
      if (node != null)
      {
        int lev = 5;
        value = node.getAttribute("level");
        if ((value != null) && (value.length() > 0)) lev = Integer.parseInt(value);
        
        value = node.getAttribute("file");
        if ((value != null) && (value.length() > 0)) 
        { 
          _mail_log = new FileLog(value, lev);
        } 
        else logWarning(1, "EmailLog not open", null);
      }
      
      // localisation system
      node = (Element) XmlUtil.selectSingleNode(app_opt, "Localize");
      if (node != null)
      {
        String path = node.getAttribute("path");
        if (!StringUtils.isBlank(path)) _localize_path = path;
        // A failed Localize setup is not fatal. _localize stays null and the getLocalize methods
        // return the "msg.bad.localize.file" message instead.
        boolean onStartup = StringUtils.parseBool(node.getAttribute("onStartup"));
        try
        {
          _localize = new Localize(_localize_path, onStartup);
          logInfo(1, (new StringBuffer("Localize init path: '")).append(_localize_path).append("'").toString());
        } catch (Exception ex)
          {
            logError(1, (new StringBuffer("Localize not available: ")).append(ex.toString()).toString(), null);
            logException("LOK:", ex, null);
            _localize = null;
          }
      }

      // spusti overovaci system
      logInfo(5, "Initializing security system...");
      // vlastni inicializace
      SecuritySystem sec_sys = new SecuritySystem();
      sec_sys.init((Element) XmlUtil.selectSingleNode(app_opt,"domains"));
      // getSystem() reads the security system from this context attribute. The has*Module methods
      // need init to have reached this point, and close has not yet removed it.
      _cntx.setAttribute(SYSTEM_OBJECT, sec_sys);

      // vypise licence
      sec_sys.checkLicence();
      logInfo(1, (new StringBuffer("Application initialization OK!")).append(version_info).toString());      

      // spusti timer
      EdoceoTimer.getInstance();
      
    } catch (Throwable ex) 
      {
        logException("InitApp failed", ex, null);
        return false;
      }
    return true;
  }

  /**
  pri poslednim uzivateli ukonci system a zavre logy
  */
  public synchronized boolean close ()
  {
    // Shutdown order: the timer first, then the security system, then the logs. Closing messages
    // logged before this point still reach every log.
    _used--;
    if (_used == 0) 
    {
      logInfo(1, "Closing edoceo application...", null);

      EdoceoTimer.getInstance().destroy();
      
      // ukonci bezpecnostni system
      SecuritySystem sec_sys = getSystem();
      if (sec_sys != null) 
      {
        sec_sys.close();
        _cntx.removeAttribute(SYSTEM_OBJECT);
      }
      
      // zavre logy
      if (_audit_log != null) { _audit_log.close(); _audit_log = null; };
      if (_mail_log != null) { _mail_log.close(); _mail_log = null; };
      if (_file_log != null) { _file_log.close(); _file_log = null; };
      // After this, logWrite still writes to stdout because _std_log is never cleared.
      if (_main_log != null) { _main_log.close(); _main_log = null; };
    };
    return true;
  }
  
  /**
  Poskytne security system na vse co potrebuju
  */
  public SecuritySystem getSystem ()
  {
    // Returns null before init has stored the system and after close has removed it.
    return (SecuritySystem) _cntx.getAttribute(SYSTEM_OBJECT);
  }

  
  /**
  vrati true, pokud existuje Security modul
  */
  public boolean hasSecurityModule ()
  {
    return getSystem().hasSecurityModule();
  }
    
  /**
  vrati true, pokud existuje kurzova admin extension
  */
  public boolean hasAdminModule ()
  {
    return getSystem().hasAdminModule();
  }
  
  /**
  vrati true, pokud existuje Tutor modul
  */
  public boolean hasTutorModule ()
  {
    return getSystem().hasTutorModule();
  }
  
  /**
  vrati true, pokud existuje Manager modul
  */
  public boolean hasManagerModule ()
  {
    return getSystem().hasManagerModule();
  }
  
  /**
  vrati true, pokud existuje Student modul
  */
  public boolean hasStudentModule ()
  {
    return getSystem().hasStudentModule();
  }
  
  /**
  vrati true, pokud existuje Support modul
  */
  public boolean hasSupportModule ()
  {
    return getSystem().hasSupportModule();
  }
  
  /**
  vrati true, pokud existuje SAP modul
  */
  public boolean hasSapModule ()
  {
    return getSystem().hasSapModule();
  }
  
  /**
  vrati true, pokud existuje Pedagog modul
  */
  public boolean hasPedagogModule ()
  {
    return getSystem().hasPedagogModule();
  }
    
  /**
  vrati true, pokud jsou zapnuty asserty
  */
  public boolean isAssert ()
  {
    return _assert;
  }
  
  /**
  vrati absolutni cestu na serverove soubory.
  */
  public String getServerPath ()
  {
    return _server_path;
  }
  
  /**
  zapise do Audit logu
  */
  public void auditWrite (String row, Profile profile)
  {
    if (_audit_log != null)
    {
      StringBuffer b = new StringBuffer();
      
      b.append ('<');
      // Audit record format: "<user;domain;remoteAddr> row", or "< --- ; --- ;---.---.---.--->
      // row" without a profile. A non-null profile must be a ProfileImpl for the cast.
      b.append((profile != null) ? profile.getUserName() : " --- ");
      b.append (';');
      b.append((profile != null) ? profile.getDomainName() : " --- ");
      b.append (';');
      b.append((profile != null) ? ((ProfileImpl)profile).getRemoteAddr() : "---.---.---.---");
      b.append ("> ");
      b.append (row);
      // Audit lines are written at level 1 with type 1.
      _audit_log.logWrite(b.toString(), 1, AppLog.LOG_INFO);
    }
  }
  
  /**
  zapise informace odeslane emailu do logu
  */
  public void mailWrite (String server, String from, String[] to, String subject)
  {
    if (_mail_log != null)
    {
      StringBuffer b = new StringBuffer();
      
      b.append ("<");
      b.append ((server != null) ? server : "---");
      b.append (";");
      b.append ((from != null) ? from : "---");
      b.append (";");
      // Recipients are joined with commas, e.g. {"a","b"} gives "a,b". The array itself must not
      // be null.
      for (int i=0; i<to.length; i++)
      {
        if (i>0) b.append (","); 
        b.append (to[i]);
      }
      // An empty recipient array is written as "---".
      if (to.length == 0)
      {
        b.append ("---");
      };
      b.append ("> ");
      b.append ((subject != null) ? subject : "--- ");
      _mail_log.logWrite (b.toString (), 1, 1);
    };
  }
  
  /**
  ukonceni
  */
  protected void finalize () throws java.lang.Throwable
  {
    // Finalization goes through close(), so it also takes one off the use counter.
    close();
    super.finalize();
  }
  
  /**
  Najde a vrati resource list podle jmena. Do jmena se pridavaji jeste jazykove podrobnosti
  na tvar _en_CZ
  @param res_name jmeno resourcess bez koncovky
  */
  private ResourceBundle findBundle (String res_name, Locale locale)
  {
    ResourceBundle res = null;
    try
    {
      // A null locale falls back to the JVM default locale.
      Locale loc = (locale != null) ? locale : Locale.getDefault();
      StringBuffer res_id = new StringBuffer(res_name);
      res_id.append("_");
      // Cache key is the name plus "_" plus the locale. For example, AppErrorMessages with cs_CZ
      // gives "...AppErrorMessages_cs_CZ". Each name and locale pair is loaded only once.
      res_id.append(loc.toString()); // vyrobi unikatni identifikator kombinaci nazvu a locale
      res = (ResourceBundle) _resources.get(res_id.toString());
      if (res == null) 
      { // jestli ne, nacte a ulozi do listu
        res = ResourceBundle.getBundle(res_name, loc);
        if (res != null) _resources.put(res_id.toString(), res);
      };
    } catch (Exception ex)
      {
        // A missing bundle is logged as an error (type 0), and null is returned.
        logWrite(1, ex.toString(), AppLog.LOG_ERROR);
      }
    return res;
  }

  /**
  nacte resource bez locale
  */
  private ResourceBundle getBundle (String res_name)
  {
    ResourceBundle res = null;
    try
    {
      res = ResourceBundle.getBundle(res_name);
    } catch (Exception ex)
      {
        logWrite(1, ex.toString(), AppLog.LOG_ERROR);
      }
    return res;
  }

  /**
  nacte string, kdyz neni nalezen, pak vraci prazdny
  */
  private String readString (ResourceBundle bundle, String key)
  {
    String value = null;
    try
    {
      // The key is trimmed before lookup. A null bundle or missing key ends in the catch, so the
      // caller gets "".
      value = bundle.getString(key.trim());
    } catch (Exception ex)
      {
        if (isAssert())
        {
          // Stack traces of failed lookups are printed only when asserts are on in the config.
          ex.printStackTrace();
        }
      }
    return (value != null) ? value : "";
  }
    
  /**
  zapise do vsech mozny writeru
  */
  private void logWrite (int level, String rec, int typ)
  {
    // A null record is dropped. Otherwise it goes to every log that is currently open.
    if (rec != null)
    {
      if (_main_log != null)
      {
        _main_log.logWrite(rec, level, typ);
      };
      if (_std_log != null)
      {
        _std_log.logWrite(rec, level, typ);      
      };
      if (_file_log != null)
      {
        _file_log.logWrite(rec, level, typ);
      };
    };
  }
  
  /**
  get info about user (login, id, domain name, Remote address). If Profile not
  exists, then fill data by format "---();[];---.---.---.---"
  */
  private String getFormatedProfileInfo (String msg, Profile p)
  {
    StringBuffer b = new StringBuffer();
    b.append ("<");
    if (p != null)
    {
      b.append (p.getUserName());
      b.append ("(");
      b.append (p.getID());
      b.append (");[");
      b.append (p.getDomainName());
      b.append ("];");
      String tmp = ((ProfileImpl)p).getRemoteAddr();
      // An empty or null remote address is shown as "-.-.-.-".
      b.append ((tmp != null) && (tmp.length() > 0) ? tmp : "-.-.-.-");
    } else b.append ("---();[];---.---.---.---");
    b.append ("> ");
    b.append (msg);
    return b.toString();
  }
  
  /**
  Zaloguje chybu
  */
  public void logError (int level, String msg, Profile profile)
  { 
    // Type codes used here: 0 = error, 1 = info, 2 = warning.
    Edoceo.getApp().logWrite(level, getFormatedProfileInfo (msg, profile), AppLog.LOG_ERROR);
  }

  /**
  Zaloguje chybu
  */
  public void logError (int level, String msg)
  { 
    logError (level, msg, null);
  }
  
  /**
  zaloguje informaci - nejpouzivanejsi
  */
  public void logInfo (int level, String msg)
  {
    logInfo (level, msg, null);
  }
  
  /**
  zaloguje informaci - nejpouzivanejsi
  */
  public void logInfo (int level, String msg, Profile profile)
  {
    Edoceo.getApp().logWrite (level, getFormatedProfileInfo (msg, profile), AppLog.LOG_INFO);  
  }
  
  /**
  Zaloguje warning
  */
  public void logWarning (int level, String msg)
  { 
    logWarning (level, msg, null);
  }
  
  /**
  Zaloguje warning
  */
  public void logWarning (int level, String msg, Profile profile)
  { 
    Edoceo.getApp().logWrite(level, getFormatedProfileInfo (msg, profile), AppLog.LOG_WARNING);
  }
  
  /**
  zaloguje vyjimku - nejpouzivanejsi
  For Profile see getFormatedProfileInfo description
  */
  public void logException (String msg, Throwable ex, Profile profile)
  {
    StringWriter buffer = new StringWriter ();
    PrintWriter writer = new PrintWriter (buffer);

    // ex must not be null. A null msg is written as "null".
    ex.printStackTrace (writer);
    writer.flush ();
    
    Edoceo.getApp().logError(1, (new StringBuffer(String.valueOf(msg))).append(" ").append(buffer.toString()).toString(), profile);
  }
  
  /**
  vrati cestu mapovani kontextu
  */
  public String getContextMapping ()
  {
    return _context_path;
  }
  
  /**
  vraci jestli se ma zkouset login v default domene pokud se neda login provest nejak jinac
  */
  public boolean getAuthTryDefaultDomain ()
  {
    return _authTryDefaultDomain;
  }
  
  /**
  vrati text chyby podle id pro dany jazyk
  */
  public String getError (int err, Locale locale)
  {
    ResourceBundle res = findBundle ("com.ralnono.edoceo.application.AppErrorMessages", locale);
    return readString (res, String.valueOf(err));
  }

  /**
  vrati zpravu z resource a nahradi v ni znaky '|' postupne parametry
  */
  public String getResourceMessage (String resource, String key, Locale locale, String[] params)
{
    ResourceBundle res = findBundle (resource, locale);
    String message = readString (res, key);

    // With null params the message is returned unchanged, '|' included.
    if (params != null) 
    {
      StringBuffer b = new StringBuffer();
      String tagName = "|";
      // Delimiters are returned as tokens. Each '|' is replaced by the next parameter in order.
      // For example, "a | b |" with {"X"} gives "a X b ": extra '|' are dropped and extra
      // parameters are ignored.
      StringTokenizer tok = new StringTokenizer(message, tagName, true);
      int idx = 0;
      String token;
      while (tok.hasMoreTokens())
    {
        token = tok.nextToken();
        if (tagName.equals(token)) 
     {
          if (idx < params.length) b.append(params[idx]);
          idx++;
     } else b.append(token);
    }
      message = b.toString();
    }
    return message;
  }

  /**
  ziska certifikat pro danou lokalizaci
  */
  public String getCertificateTemplate (String key, Locale locale, String[] params) { return getResourceMessage ("com.ralnono.edoceo.resources.CertificateTemplate", key, locale, params); };

  /**
  ziska email pro danou lokalizaci
  */
  public String getEmailTemplate (String key, Locale locale, String[] params)
  {
    return getResourceMessage ("com.ralnono.edoceo.resources.EmailTemplate", key, locale, params);
  }

  
  /**
  vrati message podle klice v parametru
  */
  public String getMessage (String key, Locale locale, String[] params)
  {
    return getResourceMessage ("com.ralnono.edoceo.resources.SystemMessages", key, locale, params);
  };
  
  /**
  vrati message podle klice v parametru
  */
  public String getMessage (String key, Locale locale)
  {
    return getMessage(key, locale, null);
  };
  
  /**
  Najde podle ID url v resourcach a vybere jenu lokalizovany
  */
  public String getPageUrl (int id, Locale locale)
{
    // Language-independent page URLs take precedence. Only ids missing there are looked up in the
    // localized EdoceoPages bundle. Both bundles must be AppStrings.
    AppStrings langIndipendets = (AppStrings) getBundle("com.ralnono.edoceo.application.Pages");
    if (langIndipendets.isString(id)) return langIndipendets.getString(id);
    else 
  {
      AppStrings res = (AppStrings) findBundle ("com.ralnono.edoceo.application.EdoceoPages", locale);
      return res.getString (id);
    }
  }
  
  /**
  Vrati relativni adresu stranky, cili adresu vcetne mapped contextu !
  */
  public String getPagePath (int id, Locale locale)
  {
    // The context mapping is prefixed to the page URL, e.g. "/edoceo" and "/login.jsp" give
    // "/edoceo/login.jsp".
    return (new StringBuffer (String.valueOf(getContextMapping()))).append(getPageUrl(id, locale)).toString();
  }
  
  /**
  Dostanou url stranky nachazejici se na danem page id
  */
  public String getPagePath (int id, Profile profile)
  {
    Locale locale = ((profile != null) ? profile.getLocale() : null);
    // Without a profile only the context mapping is returned, not the page URL.
    if (profile == null) return getContextMapping();
    return (new StringBuffer (String.valueOf(getContextMapping()))).append(getPageUrl(id, locale)).toString();
  }
  
  /**
  posle systemovou stranku zadanou id a url, pozadavek je defaultne s expiry priznakem
  */
  public boolean dispatchPage (int page_id, String url, HttpServletRequest request, HttpServletResponse response)
  {
    return dispatchPage(page_id, url, request, response, true);
  }
  
  /**
  posle systemovou stranku zadanou id a url, s volitelnym expire priznakem
  @param url case sensitive!
  */
  public boolean dispatchPage (int page_id, String url, HttpServletRequest request, HttpServletResponse response, boolean expires)
  {
    try
    {
      // The forwarded page can read its page id from this request attribute as a String.
      request.setAttribute ("SYSTEM_PAGE_ID", String.valueOf(page_id));
      
      RequestDispatcher disp = _cntx.getRequestDispatcher (url);
      Profile profile = (Profile) Application.getInstance ().getProfile (request);
      
      logInfo (5, (new StringBuffer ("dispatching page: ")).append(url).toString(), profile);
      // zakaze prohlizeci cachovat stranku
      if (expires) 
      {
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Cache-Control", "no-cache");
        // The expiry date is one day (86,400,000 ms) in the past, so browsers treat the page as
        // already expired.
        response.setDateHeader("expires", System.currentTimeMillis() - 86400000);
    }
    
      // The content type is set before forwarding so the target page is sent as UTF-8 HTML.
      response.setContentType ("text/html; charset=UTF-8");
      // Any failure, including a response that is already committed, is logged and returns false.
      disp.forward(request, response);
      return true;
      
    } catch (Exception ex)
      {
        logWarning (1, (new StringBuffer("dispatch page ( ")).append(page_id).append(": '").append(url).append("' ) failed - ").append(ex).toString(), null);
        ex.printStackTrace();
      }
    return false;
  }
  
  /**
  vrati skutecnou cestu pro url, pro cestu *.jsp zpravidla posle opet tu samou
  */
  public String getPath (String url)
  {
    try
    {    
      File f = new File(url);
      
      // A relative path is resolved through the servlet context. If no such resource exists, the
      // URL is returned unchanged.
      if (!f.isAbsolute()) 
      {
        URL u = _cntx.getResource(url);
        if (u != null) return u.getFile(); 
      }
      
      else url = f.getAbsolutePath();
      
    } catch (MalformedURLException ex)
      {
        logError(2, (new StringBuffer ("getPath() - ")).append(ex.toString()).toString(), null);
      }
    return url;
  }
  
  /**
  vrati profile ze session bud objekt typu Profile a nebo null
  */
  public Profile getProfile (HttpServletRequest request)
  {
    // false keeps this lookup from creating a session.
    HttpSession session = request.getSession(false);
    if (session != null) 
    {
      ProfileImpl profile = (ProfileImpl) session.getAttribute(PROFILE_OBJECT);
      if (profile != null) 
      {
        // An invalid profile ends the whole session, and null is returned as if no one were logged
        // in.
        if (profile.isValid()) 
        {
          return profile;
        } else
        {
          // neplatny profil - zrusi session
          session.removeAttribute(PROFILE_OBJECT);
          session.invalidate();
        }
      }
    } 
    return null;
  }

  /**
  priorita jak zjistit locale: 
  1. locale je ulozeno v Profile
  2. locale je drzen v atributu requestu
  3. locale je drzen v parametru requestu
  4. locale je drzen v cookie
  5. default locale systemu
  */
  public Locale getLocale (HttpServletRequest request)
  {
    Locale locale = null;
    
    Profile profile = getProfile(request);
    
    // ziska informace o jazyce z profilu
    if (profile != null) 
    {
      locale = profile.getLocale();
      if (locale != null) { return locale; };
    };
    
    // ziska informace z atributu requestu
    Object reqLoc = request.getAttribute("locale");
    if (reqLoc != null)
    {
      if (reqLoc instanceof Locale)
      {
        locale = (Locale) reqLoc;
      }
      else if (reqLoc instanceof String)
      {
        // A String attribute is parsed and written back in the normalized locale.toString() form.
        locale = StringUtils.getLocale((String)reqLoc);
        if (locale != null) request.setAttribute("locale", locale.toString());
      };
      if (locale != null) { return locale; }
    };

    
    // zkousi locale z request parametru
    String strLoc = request.getParameter("locale");
    // A blank parameter is skipped, and so is one that parses to null.
    if (!StringUtils.isBlank(strLoc)) locale = StringUtils.getLocale(strLoc);
    if (locale != null) { return locale; };
    
    // zkousi locale z cookie
    strLoc = LoginInfo.getUserLocale(request);
    if (!StringUtils.isBlank(strLoc)) locale = StringUtils.getLocale(strLoc);
    if (locale != null) { return locale; };

    // dostava default locale
    return Locale.getDefault();
  }
  
  /**
  zkrati retezec na danou delku
  */
  public String getShortenStr (String retezec, int delka)
{
    return PageFunction.getShortenStr (retezec, delka);
  }

/**
Obsluhuje lokalizacni modul
@param page_id cislo stranky
@param id id v lokalizacnim modulu
@param profile profil uzivatele
*/
  public String getLocalize (int page_id, String id, Profile profile)
  {
    // When localization is unavailable the profile is used for the fallback message, so it must
    // not be null here.
    if (_localize != null) return _localize.getLocalize (page_id, id, profile);
    else return profile.getMessage ("msg.bad.localize.file");
  }

  /**
  lokalizace se soubory
  */
  public String getLocalize (int page_id, String id, Locale locale)
  {
    if (_localize != null) 
    {
      // The localized "bad file" message is passed as the fallback text for ids that are not
      // found.
      if (locale == null) locale = Locale.getDefault();
      return _localize.getLocalize (page_id, id, locale, getMessage ("msg.bad.localize.file", locale)); 
    } else return getMessage ("msg.bad.localize.file", locale);
  }

/**
Obsluhuje lokalizacni modul - master ID
@param id id v lokalizacnim modulu
@param profile profil uzivatele
*/
  public String getLocalizeMaster (String id, Profile profile)
  {
    if (_localize != null) return _localize.getLocalizeMaster (id, profile);
    else return profile.getMessage ("msg.bad.localize.file");
  }

  public String getSMTPServer ()
  {
    return _smtp_server;
  }
}
