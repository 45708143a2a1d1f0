/*
 * Resolves the domain, user name and locale for an HTTP request and stores them in the session
 * under the "Domain", "UserId" and "locale" keys. setInfo is the only method that writes these
 * attributes. The getters only read the session and fall back to the system default domain, an
 * empty user name or the JVM default locale. appendURL and getDomainAvaible build on the getters,
 * so they reflect whatever setInfo last stored.
 */
package com.ralnono.edoceo;

import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.UrlParameter;

import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Logovaci informace ve formatu:<br>
 * 	  application_url?UserId=aaa&locale=bb<br>
 * Nastaveni souboru do atributu session:<br>
 *		"Domain" - string<br>
 *		"UserId" - string<br>
 *		"locale" - string<br>
 */
public class LoginInfo {	
	
	public static final String USERDOMAIN 	= "Domain";
	public static final String USERNAME 	= "UserId";
	public static final String USERLOCALE 	= "locale";
	/**
	 * Empty user name meaning no user is known; appendURL compares against it to leave UserId out
	 * of the URL.
	 */
	public static final String USERNAME_DEF = "";

	public static void setInfo(HttpServletRequest request) {
		Application app = Application.getInstance();
		String uzivatel = null;
		HttpSession session = request.getSession(false);
		// Creates a session only if none exists yet, because the resolved values are always
		// written into it at the end.
		if (session == null) session = request.getSession(true);
		//Request atributs =====================================================
		Profile uprof = app.getProfile(request);
		String domain = null;
		// A valid profile takes precedence over every request or session source.
		if (uprof != null && uprof.isValid()) domain = uprof.getDomainName();	
		if (domain == null) domain =  (String) request.getAttribute(USERDOMAIN);
		if (domain == null) domain =  request.getParameter(USERDOMAIN);
		if (domain == null) domain =  request.getParameter(USERDOMAIN.toLowerCase());
		if (domain == null) domain =  (String) session.getAttribute(USERDOMAIN); 
		// Lookup order is profile, request attribute, exact-case parameter, lower-case parameter
		// ("domain"), session, then the getter's default.
		if (domain == null) domain = getUserDomain(request);	

		uzivatel = null;
		if (uprof != null && uprof.isValid()) uzivatel = uprof.getUserName();
		if (uzivatel == null) uzivatel =  (String) request.getAttribute(USERNAME);
		if (uzivatel == null) uzivatel =  request.getParameter(USERNAME);
		if (uzivatel == null) uzivatel =  request.getParameter(USERNAME.toLowerCase()); 
		if (uzivatel == null) uzivatel =  (String) session.getAttribute(USERNAME); 
		if (uzivatel == null) uzivatel =  getUserName(request);

		String locale = null;
		if (uprof != null && uprof.isValid()) locale = uprof.getLocale().toString();
		if (locale == null) locale = (String) request.getAttribute(USERLOCALE);
		if (locale == null) locale = request.getParameter(USERLOCALE);
		if (locale == null) locale = request.getParameter(USERLOCALE.toLowerCase());  
		if (locale == null) locale = (String) session.getAttribute(USERLOCALE);
		if (locale == null) locale = getUserLocale(request);
		//======================================================================		
		// Zapamatovat do session
		session.setAttribute(USERDOMAIN, domain);
		session.setAttribute(USERNAME, uzivatel);
		// The locale is stored as StringUtils.getLocale(...).toString(), not as the raw string
		// found, so later reads get that form.
		session.setAttribute(USERLOCALE, StringUtils.getLocale(locale).toString());
	}
	
	public static String getUserName(HttpServletRequest request) {
		// getSession(false) never creates a session; without one the default below is returned.
		HttpSession session = request.getSession(false);
		String uzivatel = null;
		if (session != null)
			uzivatel =  (String) session.getAttribute(USERNAME);
		if (uzivatel == null) uzivatel = USERNAME_DEF;
		return uzivatel;
	}

	public static String getUserDomain(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		String domain = null;
		if (session != null)
			domain =  (String) session.getAttribute(USERDOMAIN);
		if (domain == null)
			domain = Edoceo.getApp().getSystem().getDefaultDomainName();
		return domain;
	}

	public static String getUserLocale(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		String locale = null;
		if (session != null)
			locale =  (String) session.getAttribute(USERLOCALE);
		if (locale == null) locale = Locale.getDefault().toString();
		return locale;
	}	 
	
	/**
	 * Adds only values that differ from their defaults. For example, with the default domain, user
	 * "abc" and the JVM default locale, only UserId=abc is appended.
	 */
	public static String appendURL(String url, HttpServletRequest request){
		UrlParameter urlPar = new UrlParameter();
		// Domena - jen pokud se nerovna vychozi domene
		String domain = getUserDomain(request);
		if (!domain.equals(Edoceo.getApp().getSystem().getDefaultDomainName()))
			urlPar.add(LoginInfo.USERDOMAIN, domain);
		// Username - Jen pokud je pritomno
		String username = getUserName(request);
		if (!username.equals(LoginInfo.USERNAME_DEF))
			urlPar.add(LoginInfo.USERNAME, username);			 	
		// Lokalizace, jen pokud se lisi od vychozi
		String locale = getUserLocale(request);
		if (!locale.equals(Locale.getDefault().toString()))
			urlPar.add(LoginInfo.USERLOCALE, locale);
		return urlPar.appendURL(url);		
	}
	
	/** Na zaklade pozadavku na URL vrati instanci objektu DomainAvaible, ktera
	 *  obsahuje nastaveni dostupnych voleb pro danou domenu, tj. jmeno domeny,
	 *  ktera se pouziva pro vyhledavacku, povolene volby prihlaseni, apod. s
	 *  lokalizaci podle URL.
	 *  @param request info z HTTP pozadavku.
	 *  @return objekt obsahujici potrebna lokalizovana data k nastavni 
	 *  dostupnych moznosti prihlaseni.
	 */
  public static DomainAvaible getDomainAvaible(HttpServletRequest request) {
  	// Domain and locale come from the session as stored by setInfo, or from the defaults if
  	// setInfo has not run.
  	String domainName = getUserDomain(request);
  	Locale locale = StringUtils.getLocale(getUserLocale(request));
  	DomainAvaible domainAvaible = Edoceo.getApp().getSystem().getDomainAvaible(domainName);
  	// The locale string from the session is turned back into a Locale and set as the default on
  	// the object returned by the system.
  	domainAvaible.setDefautLocale(locale);
  	return domainAvaible;
  }
	
}
