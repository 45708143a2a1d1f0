/*
 * Authenticates users of the web application and manages their logged-in session. The public entry
 * points login, replace, join and loginSel all feed one private login routine. It reads
 * credentials from parameters or request attributes, resolves a domain and calls the security
 * system. On success it puts the profile into a fresh session under "User.Profile". loginNTLM runs
 * the NTLM header handshake and, for users set to authorization method 2, passes their stored
 * credentials into that same routine as request attributes. When a login stops to ask something,
 * it leaves the credentials in the session, so a later replace, join or loginSel call can finish
 * it without new input.
 */
package com.ralnono.edoceo.security;

import com.ralnono.edoceo.LoginInfo;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.comparators.LoggedUsersComparator;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.controller.SecurityController;
import com.ralnono.edoceo.controller.SupportController;
import com.ralnono.edoceo.domain.UserGroupObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jcifs.util.Base64;

/**
 * Class for function connected with login to system and operations with logged person.
 */
public class SecurityHandler extends Handler {
	/**
	 * Option values for the private login routine. They decide what happens when the security
	 * system reports an existing profile (reason 5), and whether credentials held in the session
	 * may be reused.
	 */
	private static final int LOGIN_NEW = 0;
	private static final int LOGIN_REPLACE = 1;
	private static final int LOGIN_JOIN = 2;
	private static final int LOGIN_SELECTED = 3;
	
	/**
	 * These keys serve at once as request parameter names, request attribute names and session
	 * attribute names. This is how loginNTLM and interrupted logins hand credentials back into the
	 * login routine.
	 */
	private static final String USER_NAME = "UserId";
	private static final String USER_PASSWORD = "Password";
	private static final String USER_DOMAIN = "Domain";
	/**
	 * Read only as a request parameter; its value selects the preferred profile type passed to the
	 * security system.
	 */
	private static final String USER_TYPE = "profileType";

	/**
	 *  Login uzivatele.
	 *
	 *@param  request  The HTTP request
	 *@param  response The HTTP response
	 *@return          The target view.
	 */
	private int login(HttpServletRequest request, HttpServletResponse response, Locale locale, int options) {
		// Each credential is taken from the parameter first and from the request attribute second.
		// The attribute route is used by loginNTLM, which cannot post form parameters.
		String user_name = request.getParameter(USER_NAME);
		if (user_name == null) {
			user_name = (String)request.getAttribute(USER_NAME);
		}
		if (user_name != null) {
			// User names are looked up in lower case, so "Smith" and "smith" reach the same
			// account.
			user_name = user_name.toLowerCase();
		}
		String password = request.getParameter(USER_PASSWORD);
		if (password == null) {
			password = (String)request.getAttribute(USER_PASSWORD);
		}
		String domain_name = request.getParameter(USER_DOMAIN);
		if (domain_name == null) {
			domain_name = (String)request.getAttribute(USER_DOMAIN);
		}
		String type = request.getParameter(USER_TYPE);
		LoginInfo.setInfo(request);
		if (Edoceo.getApp().isAssert()) {
			Edoceo.getApp().logInfo(5, this.getClass().getName()
				+ ".login( '" + request
				+ "', '" + response
				+ "', '" + locale
				+ "', '" + options
				+ "' ): "
				+ "Login uzivatele> " 
				+ "user_name: '" + user_name + "'\n" 
				+ " password: '" + "***" + "'\n" 
				+ " domain_name: '" + domain_name + "'\n" 
				+ " type: '" + type + "'\n" 
				+ " options: '" + options
				);
		}
		// Maps the requested type name to the numeric type that checkUserType later pairs with a
		// module, for example "tutor" becomes 2 and "pedagog" 16. An unknown or missing name
		// leaves 0.
		int prefer_type = 0;
		if (type != null) {
			if (type.equals("admin")) {
				prefer_type = 4;
			}
			else if (type.equals("tutor")) {
				prefer_type = 2;
			}
			else if (type.equals("manager")) {
				prefer_type = 8;
			}
			else if (type.equals("student")) {
				prefer_type = 1;
			}
			else if (type.equals("pedagog")) {
				prefer_type = 16;
			}
		}
		ProfileImpl profile = null;
		HttpSession session = request.getSession(false);
		// A request with no credentials at all, arriving on an existing session, is taken to be
		// the follow-up to an earlier interrupted login.
		if (session != null && user_name == null && password == null && domain_name == null) {
			Edoceo.getApp().logInfo(5, "old session exists", null);
			// Only the replace, join and selected options reuse the credentials stored in the
			// session. A plain new login with no input keeps its nulls and fails further on.
			if (options == LOGIN_JOIN || options == LOGIN_REPLACE || options == LOGIN_SELECTED) {
				user_name = (String)session.getAttribute(USER_NAME);
				password = (String)session.getAttribute(USER_PASSWORD);
				domain_name = (String)session.getAttribute(USER_DOMAIN);
			}
		}
		SecuritySystem system = Edoceo.getApp().getSystem();
		SystemDomain domain = null;
		if (domain_name != null) {
			// overeni platnosti domeny
			domain = system.getDomain(domain_name);
		}
		// zkusit vyuzit defaultni domenu?
		if (domain == null && Edoceo.getApp().getAuthTryDefaultDomain()) {
			domain = system.getDefaultDomain();
		}
		// neznama domena, chybne jmeno domeny
		if (domain == null) {
			String message = Edoceo.getApp().getMessage("msg.login.bad.user.name", locale);
			String note = Edoceo.getApp().getMessage("msg.login.bad.user.name.note", locale);
			String url = SecurityController.getCommand(152);
			String title = Edoceo.getApp().getMessage("msg.title.login.failed", locale);
			String button_ok = Edoceo.getApp().getMessage("msg.name.login.retry", locale);
			return sendMessage(request,
							"stop",
							title,
							null,
							message,
							note,
							button_ok,
							url,
							"document",
							null, null, null,
							20000,
							url,
							"document");
		}
		// leaving this block by break continues with the successful login
		login_done:
		try {
			// An unknown user is turned into BAD_USERNAME here, before the domain's canLogin check
			// and before the password is tried.
			if (domain.getUserFactory().getUser(user_name) == null) {
				throw new AppException(AppException.BAD_USERNAME);
			}
			domain.canLogin(domain.getUserFactory().getUser(user_name).getID());
			profile = (ProfileImpl)system.login(user_name, password, domain, prefer_type);
		}
		catch (AppException ex) {
			// The system needs the user to pick one of several profile types. The credentials are
			// parked in the session, and the offered types go to view 134 through the request
			// attribute "profileTypes". The user's choice then comes back through loginSel with no
			// parameters.
			if (ex.getReason() == AppException.SPECIFY_PROFILE_TYPE) {
				if (session == null) {
					session = request.getSession(true);
				}
				session.setAttribute(USER_NAME, user_name);
				session.setAttribute(USER_DOMAIN, domain.getName());
				session.setAttribute(USER_PASSWORD, password);
				request.setAttribute("profileTypes", ex.getMessage());
				return 134;
			}
			else {
				Edoceo.getApp().logWarning(5, "Login failed: " + user_name + " " + ex.getMessage());
			}
			switch (ex.getReason()) {
				case AppException.BAD_USERNAME:
				{
					String message = Edoceo.getApp().getMessage("msg.login.bad.user.name", locale);
					return sendError(request, SecurityController.getCommand(152), message);
				}
				case AppException.BAD_PASSWORD:
				{
					return fail(request, response, locale);
				}
				case AppException.BAD_TYPE:
				{
					String message = Edoceo.getApp().getMessage("msg.login.bad.user.type", locale);
					return sendError(request, SecurityController.getCommand(152), message);
				}
				// Reason 5 is handled by looking up a profile the domain already holds for this
				// user. If none is found, the break leads to the generic failure message below.
				case 5:
				{
					profile = (ProfileImpl)domain.getUserProfile(user_name);
					if (profile != null) {
						// Join keeps the existing profile as the one to use. It only drops the
						// current session's reference before the session is renewed below.
						if (options == LOGIN_JOIN) {
							// pridat dalsi konkurentni profil
							session.removeAttribute("User.Profile");
							break login_done;
						}
						else if (options == LOGIN_REPLACE) {
							// nahradit existujici profil
							domain.removeUserProfile(user_name);
							session.removeAttribute("User.Profile");
							try {
								profile = (ProfileImpl)system.login(user_name, password, domain, prefer_type);
								break login_done;
							}
							catch (AppException e) {
								if (e.getReason() == AppException.SPECIFY_PROFILE_TYPE) {
									session.setAttribute(USER_NAME, user_name);
									session.setAttribute(USER_PASSWORD, password);
									session.setAttribute(USER_DOMAIN, domain.getName());
	    							request.setAttribute("profileTypes", e.getMessage());
		    						return 134;
								}
								Edoceo.getApp().logError(1, "SecurityHandler()/login failed " + e.toString(), profile);
								// This break leaves only the switch, not the labelled block, so a
								// failed replacement ends in the generic failure message.
								break;
							}
						}
						// predat parametry logovani
						if (session == null) {
							session = request.getSession(true);
						}
						session.setAttribute(USER_NAME, user_name);
						session.setAttribute(USER_PASSWORD, password);
						session.setAttribute(USER_DOMAIN, domain.getName());
						// The question text names the existing profile's user, its current logon
						// value and its remote address, in that order, as message parameters.
						String[] params = { 
										profile.getUserName(),
										profile.getCurLogon(),
										profile.getRemoteAddr()
										};
						String message = Edoceo.getApp().getMessage("msg.old.user.exist", locale, params);
						return sendQuestion(request, SecurityController.getCommand(157),
						SecurityController.getCommand(156), message);

					}
					break;
				}
				case 24:
				{
					String message = Edoceo.getApp().getMessage("msg.login.init.failed", locale);
					return sendError(request, SecurityController.getCommand(152), message);
				}
				case 11:
				{
					String message = Edoceo.getApp().getMessage("msg.num.login.users.exceed", locale);
					return sendError(request, SecurityController.getCommand(152), message);
				}
				case 26:
				{
					String message = Edoceo.getApp().getMessage("msg.login.disabled", locale);
					return sendError(request, SecurityController.getCommand(152), message);
				}
				default:
				break;
			}
			Edoceo.getApp().logError(1, "SecurityHandler() failed: " + user_name + " " + ex.getMessage());
			String message = Edoceo.getApp().getMessage("msg.login.init.failed", locale);
			return sendError(request, SecurityController.getCommand(152), message);
		}
		// From here on login has succeeded, either straight from system.login or through one of
		// the labelled breaks.
		profile.setRemoteAddress(request.getRemoteAddr());
		if (session == null) {
			Edoceo.getApp().logInfo(5, "creating session", null);
			session = request.getSession(true);
		}
		else {
			// zneplatneni starych atributu session
			request.getSession().invalidate();
			session = request.getSession();
		}
		session.setAttribute("User.Profile", profile);
		Edoceo.getApp().auditWrite("LOGIN", profile);
		// Tells the logged-users ordering that the set of logged users has changed, after the
		// profile is stored and the audit entry is written.
		LoggedUsersComparator.stateChanged();
		
		// A first logon with authorization method 1 goes to view 36 without setLogon.
		// updatePassword marks the logon once the new password is saved. An expired password marks
		// the logon first and goes to view 37; every other case goes through done.
		if (profile.getFirstLogon() && profile.getAuthorizationMetod() == 1) {
			Edoceo.getApp().logInfo(5, "Login: " + profile.getUserName() + " login_ok_new", profile);
			return 36;
		}
		else if (profile.isPwdExpiry()) {
			profile.setLogon();
			Edoceo.getApp().logInfo(5, "Login: " + profile.getUserName() + " login_ok", profile);
			return  37;
		}
		else {
			Edoceo.getApp().logInfo(5, "Login: " + profile.getUserName() + " login_ok", profile);
			return done(request, response, profile);
		}
	}
	/**
	 * NTLM login.
	 */
	public int loginNTLM(HttpServletRequest request, HttpServletResponse response, Locale locale) {
		String userAgent = request.getHeader("User-Agent");
		if (userAgent != null) {
			// Any browser whose user agent lacks "MSIE" is sent to the login page rather than into
			// the NTLM handshake. A request with no User-Agent header at all goes on into the
			// handshake.
			if (userAgent.toUpperCase().indexOf("MSIE") < 0) {
				if (Edoceo.getApp().isAssert()) {
					Edoceo.getApp().logInfo(5,
								getClass().getName() + ".loginNTLM( '" + request
									+ "','" + response
									+ "','" + locale
									+ "' )> "
									+ "userAgent: '" + userAgent + "'"
									);
				}
				return open(request, response);
			}
		}
		String userName = null;
		String domainName = null;
		byte [] challenge = new byte [8];
		String NtlmMsg = request.getHeader("Authorization");
		// First step of the handshake: no NTLM Authorization header, so a 401 with a bare
		// "WWW-Authenticate: NTLM" challenge is sent. The -1 return tells the caller the response
		// has already been prepared.
		if (NtlmMsg == null || !NtlmMsg.startsWith("NTLM ")) {
			// nema zpravu, poslat request na realm
			response.setHeader("WWW-Authenticate", "NTLM");
			response.setHeader("Connection", "close");
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			if (Edoceo.getApp().isAssert()) {
				Edoceo.getApp().logInfo(5,
							getClass().getName() + ".loginNTLM( '" + request
								+ "','" + response
								+ "','" + locale
								+ "' )> "
								+ "prvni vyzva"
								);
			}
			return -1;
		}
		// mam NTLM message
		byte[] src = Base64.decode(NtlmMsg.substring(5));
		// A type 3 message carries the client's user and domain and is checked against the
		// application's own users. Any other type is answered with a type 2 challenge.
		if (NtlmAuth.messageType(NtlmMsg) == 3) {
			// TYPE3
			try { // vytahnu jmeno a domenu z 3 zpravy
				domainName = NtlmAuth.decodeType3Message(src).getDomain();
				userName = NtlmAuth.decodeType3Message(src).getUsername();
			}
			catch (UnsupportedEncodingException ex) {
				if (Edoceo.getApp().isAssert()) {
					Edoceo.getApp().logException(getClass().getName()
							+ ".loginNTLM( '" + request
							+ "','" + response
							+ "','" + locale
							+ "' )>",
							ex,
							null
							);
				}
			}
			// domena
			try { 
				SecuritySystem system = Edoceo.getApp().getSystem();
				SystemDomain domain = system.getDomain(domainName);
				// The domain is tried as sent, then lower-cased, then as the default domain if
				// that is allowed. A domain that is still missing raises BAD_DOMAIN.
				if (domain == null && domainName != null) {
					domain = system.getDomain(domainName.toLowerCase());
				}
				if (domain == null && Edoceo.getApp().getAuthTryDefaultDomain()) {	
					domain = system.getDefaultDomain();
				}
				if (domain == null) {
					throw new AppException(AppException.BAD_DOMAIN);
				}

				UserObject user_object = null;
				UserGroupObject user_group_object = null;
				if (userName != null) {
					user_object = domain.getUserFactory().getUser(userName.toLowerCase());
				}
				if (user_object == null) {
					throw new AppException(AppException.BAD_USERNAME);
				}
				// Every NTLM user must belong to a user group, because the group supplies the
				// fallback authorization method.
				user_group_object = domain.getUserGroupFactory().getUserGroup(user_object);
				if (user_group_object == null) {
					throw new AppException(14, "user is not inserted in to userGroup");
				}
				// The user's own setting wins when nonzero, otherwise the group's setting when
				// nonzero, otherwise 1. For example, user 0 and group 2 give 2.
				int authorizeMetod = 1;
				if (user_object.getSettings().getAuthorizationMetod() != 0) {
					// overit uzivatele
					authorizeMetod = user_object.getSettings().getAuthorizationMetod();
				}
				else if (user_group_object.getSettings().getAuthorizationMetod() != 0) {
					// overit skupinu uzivatelu
					authorizeMetod = user_group_object.getSettings().getAuthorizationMetod();
				}

				if (Edoceo.getApp().isAssert()) {
					Edoceo.getApp().logInfo(5,
								getClass().getName() + ".loginNTLM( '" + request
									+ "','" + response
									+ "','" + locale
									+ "' ) "
									+ "NTML overeni> "
									+ "domain: '" + domain + "'\n"
									+ " userName: '" + userName + "'\n"
									+ " user_object: '" + user_object + "'\n"
									+ " user_group_object: '" + user_group_object + "'\n"
									+ " authorizeMetod: '" + authorizeMetod + "'\n"
									+ " Constants.AUTHORIZE_NT_DOMAIN: '" + 2 + "'"
									);
				}
				// Only method 2 logs in through NTLM. The user's stored name, domain and password
				// are put in request attributes, and the form login routine reads them when no
				// parameters are sent.
				if(authorizeMetod == 2) {
					request.setAttribute(USER_NAME, user_object.getUserName());
					request.setAttribute(USER_DOMAIN, domain.getName());
					request.setAttribute(USER_PASSWORD, user_object.getPassword());
					return login(request, response, user_object.getLocale());
				}
				else {
					if (Edoceo.getApp().isAssert()) {
						Edoceo.getApp().logInfo(5,
									getClass().getName() + ".loginNTLM( '" + request
										+ "','" + response
										+ "','" + locale
										+ "' ) "
										+ "NTML overeni, normalni login, request.setAttribute> "
										+ "userdomain: '" + domain.getName() + "'\n"
										+ " username: '" + user_object.getUserName()
										+ "'"
										);
					}
				}
			}
			catch (AppException ex) {
				// Only a bad user name produces a visible message. A bad domain gets an extra log
				// line, and every application error ends on the login page.
				if (ex.getReason() == AppException.BAD_USERNAME) {
					// chybne jmeno uzivatele
					String message = Edoceo.getApp().getMessage("msg.login.bad.user.name", locale);
					return sendError(request, SecurityController.getCommand(152), message);
				}
				// domena neni podporovana
				if (ex.getReason() == AppException.BAD_DOMAIN) {
					Edoceo.getApp().logError(1, getClass().getName()
						+ ".loginNTLM(): name: '" + userName
						+ "' domain: '" + domainName
						+ "'  Domain '" + domainName
						+ "' is not support."
						);
				}
				// vsechny vyjimky aplikace
				Edoceo.getApp().logError(1, getClass().getName()
					+ ".loginNTLM(): name: '" + userName
					+ "' domain: '" + domainName
					+ "'  AppExceprion: "+ ex.toString()
					);
				return open(request, response);
			}
			catch (Throwable ex) {	
				Edoceo.getApp().logError(1, getClass().getName()
					+ ".loginNTLM(): name: '" + userName
					+ "' domain: '" + domainName
					+ "'   Throwable: "+ ex.toString()
					);
				return open(request, response);
			}
		}
		else {
			// Second step of the handshake: an 8-byte random challenge is encoded into a type 2
			// reply of at most 40 bytes. Only the length actually written is Base64 encoded.
			SecureRandom rnd = new SecureRandom();
			rnd.nextBytes (challenge);
			byte[] dst = new byte [40];
			int length = 0;
			String msg = "";
			// TYPE2
			try {
				length = NtlmAuth.encodeType2Message (src, dst, challenge);
				msg = Base64.encode(java.util.Arrays.copyOf(dst, length));
			}
			catch (IOException ex) {
				if (Edoceo.getApp().isAssert()) {
					Edoceo.getApp().logException(getClass().getName()
						+ ".loginNTLM( '" + request
						+ "','" + response
						+ "','" + locale
						+ "' )>",
						ex,
						null
						);
				}
			}
			response.setHeader("WWW-Authenticate", "NTLM " + msg);
			response.setContentLength(0);
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			if (Edoceo.getApp().isAssert()) {
				Edoceo.getApp().logInfo(5,
							getClass().getName() + ".loginNTLM( '" + request
								+ "','" + response
								+ "','" + locale
								+ "' )> "
								+ "druha vyzva"
								);
			}
			return -1;
		}
		return open(request, response);
	}
	
	/**
	 * Call after login success.
	 * @param request
	 * @param response
	 * @param profile - logged user profile
	 * @return target view
	 */
	public int done(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
		// A null profile here means the user has already logged out, so the request is rejected as
		// bad.
		if (profile == null) { // mrtvy profil, uzivatel se odhlasil
			return getController().badRequest(request, response);
		}
		// A profile whose type has no installed module is shut down, and view 1 is returned
		// instead of entering the application.
		if (!checkUserType(profile)) {
			// nespravny typ uzivatel, chybi prislusny modul
			shutDown(request, response, profile);
			return 1;
		}
		profile.setLogon();
		int Next_page;
		// View 17 is used when the profile has no info HTML messages, and view 398 when it has
		// some.
		if (profile.getInfoHtmlMessages().length == 0) {
			Next_page = 17;
		}
		else {
			Next_page = 398;
		}
		// When login is disabled, the user still gets through, but the chosen page is shown behind
		// a warning message rather than being returned directly.
		if (!((Profile)profile).isLoginEnabled()) {
			String msg = profile.getMessage("msg.warning.login.is.disabled");
			String path = Edoceo.getApp().getPagePath(Next_page, profile);
			return sendInfo(request, path, msg, null , 0);
		}
		else
			return Next_page;
	}
	/**
	 * shut down the application, cancel login procedure.
	 */
	public void shutDown(HttpServletRequest request,
			HttpServletResponse response, Profile profile) {
		// Marks the profile for logout before its session goes away. Both steps are skipped when
		// there is no profile or no session, so it also works for anonymous requests.
		if (profile != null) {
			((ProfileImpl)profile).setLogoutPending();
		}
		HttpSession session = request.getSession(false);
		if (session != null) {
			session.removeAttribute("User.Profile");
			session.invalidate();
		}
	}
	/**
	 *  Uzavreni okna
	 *
	 *@param  request  The HTTP request
	 *@param  response The HTTP response
	 *@return          The target message.
	 */
	public int close(HttpServletRequest request, HttpServletResponse response, Profile profile, Locale locale) {
		String message = Edoceo.getApp().getMessage("msg.exit.ok", locale);
		String url_yes = SecurityController.getCommand(152);
		String url_no = null;
		String name_yes = null;
		String name_no = null;
		// All URLs and button texts are worked out before shutDown invalidates the session.
		// LoginInfo.setInfo runs on the request before appendURL adds login info to the URL.
		if (profile != null) {
			LoginInfo.setInfo(request);
			url_yes = LoginInfo.appendURL(url_yes, request);
			// Users with authorization method 2 get a retry button that goes to command 545, plus
			// a button that closes the browser window.
			if (profile.getAuthorizationMetod() == 2) {
				name_yes = Edoceo.getApp().getMessage("msg.name.login.retry", locale);
				url_yes = LoginInfo.appendURL(SecurityController.getCommand(545), request);
				url_no = "JavaScript:window.close();";
				name_no = Edoceo.getApp().getMessage("msg.button_name.close.window", locale);
			}
		}
		shutDown(request, response, profile);
		return sendMessage(request,
						"info",
						null, null,
						message, null,
						name_yes, url_yes, "top",
						name_no, url_no, null,
						0,
						null, null);
	}
	/**
	 * normal login procedure.
	 */
	public int login(HttpServletRequest request, HttpServletResponse response, Locale locale) {
		// Starts a fresh login. An existing profile for the user leads to a question rather than a
		// takeover.
		return login(request, response, locale, LOGIN_NEW);
	}
	/**
	 * login procedure, replace old concurrent user.
	 */
	public int replace(HttpServletRequest request, HttpServletResponse response, Locale locale) {
		// Forces out an existing profile for the same user; the credentials may come from the
		// session.
		return login(request, response, locale, LOGIN_REPLACE);
	}
	/**
	 * login procedure, join new open window.
	 */
	public int join(HttpServletRequest request, HttpServletResponse response, Locale locale) {
		// Reuses the existing profile for the same user in this new window.
		return login(request, response, locale, LOGIN_JOIN);
	}
	/**
	 * login for more concurrent profile.
	 */
	public int loginSel(HttpServletRequest request, HttpServletResponse response, Locale locale) {
		// Finishes a login that stopped at the profile-type choice, using the credentials parked
		// in the session.
		return login(request, response, locale, LOGIN_SELECTED);
	}
	/** kontrola zmeny hesla */
	private void checkPassword(String old, String p1, String p2) throws AppException {
		// Checks run in a fixed order: missing passwords, mismatch, length, same as old,
		// characters. So "ab" against "abc" reports a mismatch, not a bad length.
		int length = 0;
		char c;
		if ((p1 == null) || (p2 == null))
			throw new AppException(AppException.BAD_PWD_LENGTH, "no passwords");
		String newPwd1 = p1.toLowerCase();
		// The two entries are compared as typed, so "Abcde" and "abcde" count as different.
		if (!p1.equals(p2))
			throw new AppException(AppException.NEW_PWD_ARE_DIFFERENT, "New passwords are different");
		length = p1.length();
		// Allowed lengths are 5 to 25 inclusive: "abcd" fails and "abcde" passes.
		if ((length < 5)
				|| (length > 25))
			throw new AppException(AppException.BAD_PWD_LENGTH, "Bad password length");
		// The lower-cased new password is compared with the old value. New "Abcde" therefore
		// matches an old "abcde", but never an old value that has capitals.
		if (newPwd1.equals(old))
			throw new AppException(AppException.NEW_PWD_IS_SAME, "New password is same as old");
		// Letters are checked after lower-casing, so "Pass12" passes while "pass 1" fails on the
		// space.
		for (int i=0 ; i < length; ++i) {
			c = newPwd1.charAt(i);
			if ((c < 'a') || (c > 'z')) {
				if ((c < '0') || (c > '9')) {
					throw new AppException(AppException.BAD_PWD_CHARS, "Bad password chars");
				}
			}
		}
	}
	/** zmena hesla uzivatele,
	 * pokud parametr firstlogon je true,
	 * bude zaroven reset priznaku
	 * firstlogon, tzn. pouze pro prvni
	 * prihlaseni.
	 */
	private void changePassword(ProfileImpl profile, String newPwd1, String newPwd2, boolean firstlogon)
	    throws AppException {
		SecuritySystem system = Edoceo.getApp().getSystem();
		// The profile's domain and ID find the stored user. Either lookup failing raises reason 9,
		// and the user is left unchanged.
		SystemDomain domain = system.getDomain(profile.getDomainName());
		if (domain == null) {
			throw new AppException(9, "bad domain name");
		}
		UserObject user = domain.getUserFactory().getUser(profile.getID());
		if (user == null) {
			throw new AppException(9, "bad user name");
		}
		// All changes go onto a duplicate. They are copied back into the user only after
		// temp.update() returns, so a failing update leaves the user as it was.
		UserObject temp = user.duplicate();
		checkPassword(temp.getPassword(), newPwd1, newPwd2);
		// A positive duration sets expiry that many days from now, for example 90 days. A zero or
		// negative duration removes any expiry.
		if (temp.getPasswordDuration() > 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.add(Calendar.DATE, temp.getPasswordDuration());
			temp.setPasswordExpiry( calendar.getTime() );
		}
		else {
			temp.setPasswordExpiry(null);
		}
		// The password is stored as given, not in the lower-cased form that checkPassword
		// inspects.
		temp.setPassword(newPwd1);
		if (firstlogon) {
			temp.setFirstLogon(false);
		}
		temp.update();
		user.rewrite(temp);
	}
	/** implementace update hesla */
	public int updatePassword(HttpServletRequest request, HttpServletResponse response, ProfileImpl profile) {
		if (profile == null) {
			Edoceo.getApp().logError(1, "user profile is null", null);
			return 22;
		}
		String oldPwd = request.getParameter("OldPwd");
		String newPwd1 = request.getParameter("NewPwd1");
		String newPwd2 = request.getParameter("NewPwd2");
		if ((newPwd1 == null) || (newPwd2 == null)) {
			Edoceo.getApp().logError(1, "updatePassword()-bad params", profile);
			return getController().badRequest(request, response);
		}
		boolean ok = false;
		String message = null;
		// Both flags are read before the change, so the routing below follows the state the user
		// had when the request arrived.
		boolean isFirstLogon = profile.getFirstLogon();
		boolean isPwdExpire = profile.isPwdExpiry();
		try {
			// The old password is checked only when the request includes one. It must equal the
			// profile's password exactly, otherwise BAD_PWD_INTEGRITY is raised.
			if (oldPwd != null && !(oldPwd.equals(profile.getPassword()))) {
				throw new AppException(AppException.BAD_PWD_INTEGRITY,"cha");
			}
			changePassword(profile, newPwd2, newPwd1, isFirstLogon);
			ok = true;
		}
		catch(AppException ex) {
			Edoceo.getApp().logError(1, "Change password error: " + ex, profile);
			// Each failure reason gets its own message. Any reason not listed gets the general
			// change-failed text.
			switch (ex.getReason()) {
				case AppException.BAD_PWD_UPDATE:
				case AppException.SQL_ERROR:
					message = profile.getMessage("msg.bad.pwd.update");
					break;
				case AppException.NEW_PWD_IS_SAME:
					message = profile.getMessage("msg.new.pwd.is.same");
					break;
				case AppException.NEW_PWD_ARE_DIFFERENT:
					message = profile.getMessage("msg.new.pwd.are.different");
					break;
				case AppException.BAD_PWD_INTEGRITY:
					message = profile.getMessage("msg.bad_pwd.integrity");
					break;
				case AppException.BAD_PWD_LENGTH:
					message = profile.getMessage("msg.bad.pwd.length");
					break;
				case AppException.BAD_PWD_CHARS:
					message = profile.getMessage("msg.bad.pwd.chars");
					break;
				default:
					message = profile.getMessage("msg.pwd.change.failed");
			}
		}
		// A first-logon or expired-password change marks the logon only when it succeeds, then
		// goes to command 153. A failure returns to command 161 or 162 respectively. A normal
		// change uses the profile's commands 105 and 106.
		if (isFirstLogon) {
			if (ok) {
				profile.setLogon();
				message = profile.getMessage("msg.pwd.change.ok");
				return sendInfo(request, SecurityController.getCommand(153),
							message, null, 2000);
			}
			else {
				return sendError(request, SecurityController.getCommand(161), message);
			}
		}
		else if (isPwdExpire) {
			if (ok) {
				profile.setLogon();
				message = profile.getMessage("msg.pwd.change.ok");
				return sendInfo(request, SecurityController.getCommand(153),
						message, null, 20000);
			}
			else {
				return sendError(request, SecurityController.getCommand(162), message);
			}
		}
		else {
			if (ok) {
				message = profile.getMessage("msg.pwd.change.ok");
				return sendInfo(request, profile.getCommand(105), message, null, 10000);
			}
			else {
				return sendError(request, profile.getCommand(106), message);
			}
		}
	}
	/**
	 * method must be default for other user's controllers.
	 * open called when user run some function for not logged user.
	 * <br>User who don't login are redirect to login page.
	 * @param request
	 * @param response
	 * @return forward to login page
	 */
	public int open(HttpServletRequest request, HttpServletResponse response) {
		// Returns the login page view, 22, which is also used by updatePassword and loginNTLM when
		// they cannot continue.
		return 22;
	}
	/**
     * logout function
     * @param request
	 * @param response
     * @param profile - logged profile
     * @param local
     * @return target view 
     */
    public int logout( HttpServletRequest request, HttpServletResponse response, Profile profile, Locale local) {
    	// With no logged profile, view 4 is returned without asking anything.
    	if (profile == null) {
    		return 4;
    	}
    	String url_help = Edoceo.getApp().getPagePath(124, local);
    	String url_yes = SecurityController.getCommand(156);
    	String url_no = profile.getCommand(1);
    	String heading = Edoceo.getApp().getMessage("msg.logout.heading", local);
    	String question = Edoceo.getApp().getMessage("msg.logout.question", local);
    	// The extra warning is added only when this profile's ID equals its UIDLoginAlwaysEnabled
    	// value.
    	if (profile.getUIDLoginAlwaysEnabled() == profile.getID()) {
    		question += "<br><br>" + Edoceo.getApp().getMessage("msg.warning.login.is.disabled.logout", local);
    	}
    	String note = Edoceo.getApp().getMessage("msg.logout.note", local);
    	String name_yes = Edoceo.getApp().getMessage("msg.button_name.close", local);
    	String name_no = Edoceo.getApp().getMessage("msg.button_name.back", local);
    	return sendMessage(request, 
    			"dotaz", 
    			heading, 
    			url_help, 
    			question, 
    			note,
    			name_yes,
    			url_yes,
    			"top",
    			name_no,
    			url_no, 
    			"top",
    			0,
    			"",
    			"");
    }
	/**
	 * choose action for login error.
	 */
	public int fail(HttpServletRequest request, HttpServletResponse response, Locale locale) {
		Edoceo app = Edoceo.getApp();
		String title = app.getMessage("msg.title.login.failed", locale);
		String msg_message = app.getMessage("msg.login.badpsw.message", locale);
		String note = app.getMessage("msg.login.badpsw.note", locale);
		String button_yes = app.getMessage("msg.name.login.retry", locale);
		// Retry goes back to login command 152, and the second button leads to the support command
		// 148 for a new password. Command 152 is passed again as the follow-up URL.
		String url_yes = SecurityController.getCommand(152);
		String button_no = app.getMessage("msg.button_name.newpsw", locale);
		String url_no = SupportController.getCommand(148);
		return sendMessage(request,
				"stop",
				title,
				null,
				msg_message,
				note,
				button_yes,
				url_yes,
				"top",
				button_no,
				url_no,
				"top",
				20000,
				url_yes,
				"top");
	}
	/**
	 * choose action for expire password.
	 */
	public int fail_exp(HttpServletRequest request, HttpServletResponse response) {
		// Shows view 37, the same view login returns for an expired password.
		return  37;
	}
	/**
	 * choose action for first login.
	 * @param request
	 * @param response
	 * @return target view
	 */
	public int fail_first(HttpServletRequest request, HttpServletResponse response) {
		// Shows view 80.
		return 80;
	}
    /**
	 * create hash of password
	 * @param password
	 * @param username
	 * @return String Hash
	 */
	public static String createHash(String password, String username) {
		try {
			// Hashes password followed by user name as ISO-8859-1 bytes with MD5. One byte per
			// character means the buffer is filled exactly.
			String HashSource = password + username;
			int length = HashSource.length();
			byte [] pwd = new byte[length];
			byte [] buffer = new byte[length];
			pwd = HashSource.getBytes("8859_1");
			System.arraycopy(pwd,0,buffer,0,pwd.length);
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(buffer);
			pwd = md.digest();
			StringBuffer hash = new StringBuffer(pwd.length * 2);
			for (int i=0; i<pwd.length; i++) {
				// Masking with 0xFF turns signed bytes into 0 to 255, so -1 becomes "ff". Single
				// digits get a leading zero, so 10 becomes "0a", and the result is always 32
				// lower-case hex characters.
				int num = pwd[i];
				num &= 0xFF; 
				String hex = Integer.toHexString(num);
				if (hex.length() == 1)
					hex = "0" + hex;
				hash.append(hex);
			} 
			return hash.toString();
		}
		catch (Exception ex) {
			Edoceo.getApp().logError(1, "PageFunction.createHash() Exception: " + ex.toString(), null );
			return null;
		}
	}
	/**
	 * Checks a 32-character client hash against a user. A null user, a null hash or any other hash
	 * length gives false.
	 */
	public static boolean isCorrectlyPassword(String Hash, UserObject user) {
		final int MODUL = 32;
		StringBuffer vypis = new StringBuffer(500);
		if (user == null) { 
			return false;
		}
		if (Hash != null) {
			if (Hash.length() == MODUL) {
				vypis.append(" hash:");
				vypis.append("***");
				vypis.append(" hash.length():");
				vypis.append(Hash.length());
				vypis.append(" username:");
				vypis.append(user.getUserName());
				vypis.append(" ");
				Edoceo.getApp().logError(1,"1" + vypis);
				// password is MD5
				if (user.getPassword().length() == MODUL) {
					return Hash.equalsIgnoreCase(user.getPassword());
				}
				else { // password is plain
					String systemHash = createHash(user.getPassword(), user.getUserName());
					vypis.append(" systemPass:");
					vypis.append("***");
					vypis.append(" systemUser:");
					vypis.append(user.getUserName());
					vypis.append(" systemHash:");
					vypis.append("***");
					Edoceo.getApp().logError(1,"1" + vypis);
					if (Hash.equalsIgnoreCase(systemHash)) {
						return true;
					}
					else {
						return false;
					}
				}
			}
			else return false;
		}
		else return false;
	}
	
	public boolean checkUserType(Profile profile) {
		if (profile == null) {
			return false;
		}
		// Each profile type needs its own module: 4 admin, 2 tutor, 1 student, 8 manager, 16
		// pedagog. Any other type is refused.
		switch (profile.getType()) {
			case 4 : return Edoceo.getApp().hasAdminModule();
			case 2 : return Edoceo.getApp().hasTutorModule();
			case 1: return Edoceo.getApp().hasStudentModule();
			case 8: return Edoceo.getApp().hasManagerModule();
			case 16: return Edoceo.getApp().hasPedagogModule();
			default:
				return false;
		}
	}
	public int contactSuportBadModule(HttpServletRequest request, HttpServletResponse response, Profile profile) {
		return 117; // the support contact form; 314 is this event's command, not a page
	}
	public int refreshActivity(HttpServletRequest request, HttpServletResponse response, Profile profile) {
		// The parameter "last" is an epoch milliseconds value from the previous refresh. It is
		// used only for the log line; blank means the first refresh.
		final String last = request.getParameter("last");
		Date lastDate = null;
		if (!StringUtils.isBlank(last)) {
			final String lst = StringUtils.formatDateTime(new Date(StringUtils.parseLong(last)));
			Edoceo.getApp().logInfo(5, "Auto refresh activity (last refresh: [" + lst + "])", profile);
		}
		else {
			Edoceo.getApp().logInfo(5, "Auto refresh activity (initialization).", profile);
		}
		lastDate = new Date();
		// The current time in milliseconds goes back in the request as "last", so the next refresh
		// can send it; view 204 is then shown.
		request.setAttribute("last", String.valueOf(lastDate.getTime()));
		return 204;
	}
}
