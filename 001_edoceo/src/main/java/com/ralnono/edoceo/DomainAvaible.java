/*
 * Resolves the URLs of images, style sheets and the login and registration pages for one system
 * domain, preferring files that exist under that domain's folder and otherwise falling back to the
 * shared application resources. Each lookup builds two parallel forms of the same location: a
 * backslash file-system path under the server path, used only to test File.exists, and a
 * forward-slash web path under the context mapping, which is what callers receive. The locale and
 * user type are mutable state set by callers: the user type picks which role-specific style sheet
 * is looked up, and the locale's language picks the language subfolder. The Edoceo application
 * must be available before construction, since both a field initializer and the constructor read
 * from it.
 */
package com.ralnono.edoceo;

import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.security.SystemDomain;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.File;
import java.util.Locale;

public class DomainAvaible {
	/**
	 * These domain fields stay empty when only the no-argument constructor runs, so candidate file
	 * paths then begin directly with the language folder and web paths carry no domain segment.
	 */
	private String _domainName = "";
	private String _domainPath = "";
	private String _domainMap = "";
	/**
	 * Web prefixes of the shared images and css folders, ending in a slash so a file name can be
	 * appended directly.
	 */
	private String _systemImageMap;
	private String _systemCssMap;
	/**
	 * Read at field initialization, before any constructor body runs, and prepended only to the
	 * domain web paths built in getCssImageMaps.
	 */
	private String _contextRoot = Edoceo.getApp().getContextMapping();
	
	private Locale _locale;
	/**
	 * Role code that selects role-specific resources; the constructor's -1 matches no case, so
	 * master style sheets and an empty photo are used until setDefautUserType is called.
	 */
	private int _userType;
	
	/**
	 * File names of the application's login (page 22) and registration (page 103) pages, fixed at
	 * construction from the JVM default locale and then looked for inside the domain's language
	 * folders.
	 */
	private final String PAGE_LOGIN;
	private final String PAGE_USER_REGISTER;
	
	// images
	private static final String IMAGE_LOGO = "logo.gif";
	private static final String IMAGE_LOGO_LEVE = "logo_leve.gif";

	private static final String IMAGE_FOTO_ADMIN = "foto_admin.gif";
	private static final String IMAGE_FOTO_MANAGER = "foto_manager.gif";
	private static final String IMAGE_FOTO_TUTOR = "foto_tutor.gif";
	private static final String IMAGE_FOTO_STUDENT = "foto_user.gif";
	private static final String IMAGE_FOTO_LECTOR = "foto_lector.gif";
	private static final String IMAGE_FOTO_PEDAGOG = "foto_pedagog.gif";
	
	private static final String IMAGE_DIVIDED_BOTTOM = "divided_image_bottom.gif";
	private static final String IMAGE_DIVIDED_TOP = "divided_image_top.gif";
	
	// CSS
	private static final String CSS_PAGE_MASTER = "page.css";
	private static final String CSS_PAGE_ADMIN = "page_admin.css";
	private static final String CSS_PAGE_MANAGER = "page_manager.css";
	private static final String CSS_PAGE_TUTOR = "page_tutor.css";
	private static final String CSS_PAGE_STUDENT = "page_user.css";
	private static final String CSS_PAGE_PEDAGOG = "page_pedagog.css";
	private static final String CSS_MENU_MASTER = "menu.css";
	private static final String CSS_MENU_ADMIN = "menu_admin.css";
	private static final String CSS_MENU_MANAGER = "menu_manager.css";
	private static final String CSS_MENU_TUTOR = "menu_tutor.css";
	private static final String CSS_MENU_STUDENT = "menu_user.css";
	private static final String CSS_MENU_PEDAGOG = "menu_pedagog.css";
	private static final String CSS_TOPFR_MASTER = "topfr.css";
	private static final String CSS_TOPFR_ADMIN = "topfr_admin.css";
	private static final String CSS_TOPFR_MANAGER = "topfr_manager.css";
	private static final String CSS_TOPFR_TUTOR = "topfr_tutor.css";
	private static final String CSS_TOPFR_STUDENT = "topfr_user.css";
	private static final String CSS_TOPFR_PEDAGOG = "topfr_pedagog.css";
	private static final String CSS_PLAYER_MASTER = "player.css";
	
	public DomainAvaible() {
		_systemImageMap = FileUtil.getNormalizePath(new StringBuffer()
				.append(Edoceo.getApp().getContextMapping())
				.append("/images/").toString(), Character.valueOf('/'));
		_systemCssMap = FileUtil.getNormalizePath(new StringBuffer()
				.append(Edoceo.getApp().getContextMapping())
				.append("/css/").toString(), Character.valueOf('/'));
		_locale = Locale.getDefault();
		_userType = -1;
		PAGE_LOGIN = FileUtil.getFullFileName(Edoceo.getApp().getPagePath(22, Locale.getDefault()));
		PAGE_USER_REGISTER = FileUtil.getFullFileName(Edoceo.getApp().getPagePath(103, Locale.getDefault()));
	}
	
	/**
	 * Runs the default constructor first for the shared prefixes, then derives the two domain
	 * roots; for a domain named demo and server path C:\srv, the web root is /domains/demo/ and
	 * the file root is C:\srv\domains\demo\.
	 */
	public DomainAvaible(SystemDomain domain) {
		this();
		String serverPath = Edoceo.getApp().getServerPath();
		_domainName = domain.getName();
		_domainMap = new StringBuffer()
				.append("/domains/")
				.append(domain.getName())
				.append("/")
				.toString();
		_domainPath = new StringBuffer()
				.append(serverPath)
				.append("\\domains\\")
				.append(domain.getName())
				.append("\\")
				.toString();
	}
	
	/**
	 * A null locale is ignored and the previous one kept; otherwise the stored value is rebuilt
	 * from the locale's string form through StringUtils.getLocale.
	 */
	public void setDefautLocale(Locale locale) {
		if (locale != null) {
			_locale = StringUtils.getLocale(locale.toString());
		}
	}
	
	public Locale getDefautLocale() {
		return StringUtils.getLocale(_locale.toString());
	}
	
	public void setDefautUserType(int userType) {
		_userType = userType;
	}
	
	public int getDefaultUserType() {
		return _userType;
	}
	
	public String getDefaultDomainName() {
		return _domainName;
	}
	
	/**
	 * Returns a domain-specific page for the login and registration IDs when its file exists in
	 * the language folder; every other ID, and those two when no file is found, resolves through
	 * the application's own page URL. A null locale falls back to the stored one.
	 */
	public String dispatchAlternative(int pageID, Locale locale) {
		String pageUrl = null;
		Locale loc = (locale != null) ? locale : _locale;
		
		// 22 = login page, 103 = user registration page
		switch (pageID) {
		case 22:
			pageUrl = getLoginPage(loc);
			break;
		case 103:
			pageUrl = getRegistrationPage(loc);
			break;
		default:
			break;
		}
		
		// getLoginPage and getRegistrationPage return null when the file is absent, and other IDs
		// leave pageUrl null, so this single check covers both cases.
		if (StringUtils.isBlank(pageUrl)) {
			pageUrl = Edoceo.getApp().getPageUrl(pageID, loc);
		}
		return pageUrl;
	}
	
	public String getLogoImage() {
		return getImageMap(_locale, IMAGE_LOGO);
	}
	
	public String getLogoLeveImage() {
		return getImageMap(_locale, IMAGE_LOGO_LEVE);
	}
	
	public String getFotoAdminImage() {
		return getImageMap(_locale, IMAGE_FOTO_ADMIN);
	}
	
	public String getFotoManagerImage() {
		return getImageMap(_locale, IMAGE_FOTO_MANAGER);
	}
	
	public String getFotoTutorImage() {
		return getImageMap(_locale, IMAGE_FOTO_TUTOR);
	}
	
	public String getFotoStudentImage() {
		return getImageMap(_locale, IMAGE_FOTO_STUDENT);
	}
	
	public String getFotoLectorImage() {
		return getImageMap(_locale, IMAGE_FOTO_LECTOR);
	}
	
	public String getFotoPedagogImage() {
		return getImageMap(_locale, IMAGE_FOTO_PEDAGOG);
	}
	
	// user types: 1 = student, 2 = tutor, 4 = admin, 8 = manager, 16 = pedagog
	public String getFotoImage() {
		// Only codes 4, 8, 1, 16 and 2 have photos; any other code gives an empty string rather
		// than a shared image.
		switch (_userType) {
		case 4:
			return getFotoAdminImage();
		case 8:
			return getFotoManagerImage();
		case 1:
			return getFotoStudentImage();
		case 16:
			return getFotoPedagogImage();
		case 2:
			return getFotoLectorImage();
		default:
			return "";	
		}
	}
	
	public String getDividedBottomImage() {
		return getImageMap(_locale, IMAGE_DIVIDED_BOTTOM);
	}
	
	public String getDividedTopImage() {
		return getImageMap(_locale, IMAGE_DIVIDED_TOP);
	}
	
	/**
	 * Same role mapping as getTopFrCss and getPageCss; each resolves through getCssMap, so a
	 * domain copy of the role's file wins over the shared one.
	 */
	public String getMenuCss() {
		switch (_userType) {
		case 4:
			return getCssMap(_locale, CSS_MENU_ADMIN);
		case 8:
			return getCssMap(_locale, CSS_MENU_MANAGER);
		case 1:
			return getCssMap(_locale, CSS_MENU_STUDENT);
		case 2:
			return getCssMap(_locale, CSS_MENU_TUTOR);
		case 16:
			return getCssMap(_locale, CSS_MENU_PEDAGOG);
		default:
			return getCssMap(_locale, CSS_MENU_MASTER);
		}
	}
	
	public String getTopFrCss() {
		switch (_userType) {
		case 4:
			return getCssMap(_locale, CSS_TOPFR_ADMIN);
		case 8:
			return getCssMap(_locale, CSS_TOPFR_MANAGER);
		case 1:
			return getCssMap(_locale, CSS_TOPFR_STUDENT);
		case 2:
			return getCssMap(_locale, CSS_TOPFR_TUTOR);
		case 16:
			return getCssMap(_locale, CSS_TOPFR_PEDAGOG);
		default:
			return getCssMap(_locale, CSS_TOPFR_MASTER);
		}
	}

	public String getPageCss() {
		switch (_userType) {
		case 4:
			return getCssMap(_locale, CSS_PAGE_ADMIN);
		case 8:
			return getCssMap(_locale, CSS_PAGE_MANAGER);
		case 1:
			return getCssMap(_locale, CSS_PAGE_STUDENT);
		case 2:
			return getCssMap(_locale, CSS_PAGE_TUTOR);
		case 16:
			return getCssMap(_locale, CSS_PAGE_PEDAGOG);
		default:
			return getCssMap(_locale, CSS_PAGE_MASTER);
		}
	}

	public String getPlayerCss() {
		return getCssMap(_locale, CSS_PLAYER_MASTER);
	}
	
	/**
	 * Builds the shared web path for the role's page style sheet without checking the domain,
	 * which is what the availability checks compare against.
	 */
	public String getSystemPageCss() {
		switch (_userType) {
		case 4:
			return new StringBuffer()
					.append(_systemCssMap)
					.append(CSS_PAGE_ADMIN)
					.toString();
		case 8:
			return new StringBuffer()
					.append(_systemCssMap)
					.append(CSS_PAGE_MANAGER)
					.toString();
		case 1:
			return new StringBuffer()
					.append(_systemCssMap)
					.append(CSS_PAGE_STUDENT)
					.toString();
		case 2:
			return new StringBuffer()
					.append(_systemCssMap)
					.append(CSS_PAGE_TUTOR)
					.toString();
		case 16:
			return new StringBuffer()
					.append(_systemCssMap)
					.append(CSS_PAGE_PEDAGOG)
					.toString();
		default:
			return new StringBuffer()
					.append(_systemCssMap)
					.append(CSS_PAGE_MASTER)
					.toString();
		}
	}
	
	public String getSystemMenuCss() {
		switch (_userType) {
		case 4:
			return new StringBuffer()
					.append(_systemCssMap)
					.append(CSS_MENU_ADMIN)
					.toString();
		case 8:
			return new StringBuffer()
					.append(_systemCssMap)
					.append(CSS_MENU_MANAGER)
					.toString();
		case 1:
			return new StringBuffer()
					.append(_systemCssMap)
					.append(CSS_MENU_STUDENT)
					.toString();
		case 2:
			return new StringBuffer()
					.append(_systemCssMap)
					.append(CSS_MENU_TUTOR)
					.toString();
		case 16:
			return new StringBuffer()
					.append(_systemCssMap)
					.append(CSS_MENU_PEDAGOG)
					.toString();
		default:
			return new StringBuffer()
					.append(_systemCssMap)
					.append(CSS_MENU_MASTER)
					.toString();
		}
	}
	
	public String getSystemTopFrCss() {
		switch (_userType) {
		case 4:
			return new StringBuffer()
					.append(_systemCssMap)
					.append(CSS_TOPFR_ADMIN)
					.toString();
		case 8:
			return new StringBuffer()
					.append(_systemCssMap)
					.append(CSS_TOPFR_MANAGER)
					.toString();
		case 1:
			return new StringBuffer()
					.append(_systemCssMap)
					.append(CSS_TOPFR_STUDENT)
					.toString();
		case 2:
			return new StringBuffer()
					.append(_systemCssMap)
					.append(CSS_TOPFR_TUTOR)
					.toString();
		case 16:
			return new StringBuffer()
					.append(_systemCssMap)
					.append(CSS_TOPFR_PEDAGOG)
					.toString();
		default:
			return new StringBuffer()
					.append(_systemCssMap)
					.append(CSS_TOPFR_MASTER)
					.toString();
		}
	}
	
	public String getSystemPlayerCss() {
		return new StringBuffer()
				.append(_systemCssMap)
				.append(CSS_PLAYER_MASTER)
				.toString();
	}
	
	/**
	 * True when getPageCss found a domain copy: getCssMap's fallback string is built exactly like
	 * getSystemPageCss for the same user type, so the two match when no domain file exists.
	 */
	public boolean isPageCssAvailable() {
		String system = getSystemPageCss();
		
		return ((!system.equals(getPageCss())));
	}
	
	public boolean isMenuCssAvailable() {
		String system = getSystemMenuCss();
		
		return ((!system.equals(getMenuCss())));
	}
	
	public boolean isTopFrCssAvailable() {
		String system = getSystemTopFrCss();
		
		return ((!system.equals(getTopFrCss())));
	}
	
	public boolean isPlayerCssAvailable() {
		String system = getSystemPlayerCss();
		
		return ((!system.equals(getPlayerCss())));
	}
	
	/**
	 * Checks only the language folder, not the domain root as the image and style sheet lookups
	 * also do; a null locale uses the JVM default language rather than the stored locale.
	 */
	public boolean isLoginPageAvailable(Locale locale) {
		return new File((new StringBuffer()
				.append(getFilePath(locale))
				.append(PAGE_LOGIN)
				.toString())).exists();		
	}
	
	/**
	 * The web path handed back pairs with the file path tested above, both built from the same
	 * language.
	 */
	private String getLoginPage(Locale locale) {
		if (isLoginPageAvailable(locale)) {
			return new StringBuffer()
					.append(getFileMap(locale))
					.append(PAGE_LOGIN)
					.toString();
		}
		return null;
	}
	
	public boolean isRegistrationPageAvailable(Locale locale) {
		return new File((new StringBuffer()
				.append(getFilePath(locale))
				.append(PAGE_USER_REGISTER)
				.toString())).exists();
	}
	
	private String getRegistrationPage(Locale locale) {
		if (isRegistrationPageAvailable(locale)) {
			return new StringBuffer()
					.append(getFileMap(locale))
					.append(PAGE_USER_REGISTER)
					.toString();
		}
		return null;
	}
	
	/**
	 * File-system counterpart of getFileMap; normalized with a null separator argument, unlike the
	 * web paths, which pass '/'.
	 */
	private String getFilePath(Locale locale) {
		String lang = (locale != null) ? locale.getLanguage() : Locale.getDefault().getLanguage();
		return FileUtil.getNormalizePath(new StringBuffer()
				.append(_domainPath)
				.append(lang)
				.append("\\")
				.toString(), null);
	}
	
	private String getFileMap(Locale locale) {
		String lang = (locale != null) ? locale.getLanguage() : Locale.getDefault().getLanguage();
		return FileUtil.getNormalizePath(new StringBuffer()
				.append(_domainMap)
				.append(lang)
				.append("/")
				.toString(), Character.valueOf('/'));
	}
	
	/**
	 * Candidates in priority order: index 0 is the language subfolder, index 1 the domain root.
	 * For language en and menu_admin.css under domain demo, these are
	 * ...\domains\demo\en\menu_admin.css and ...\domains\demo\\menu_admin.css before
	 * normalization.
	 */
	private String[] getCssImagePaths(Locale locale, String fileName) {
		String lang = (locale != null) ? locale.getLanguage() : Locale.getDefault().getLanguage();
		return new String[] {
			FileUtil.getNormalizePath(new StringBuffer()
					.append(_domainPath)
					.append(lang)
					.append("\\")
					.append(fileName)
					.toString(), null),
			FileUtil.getNormalizePath(new StringBuffer()
					.append(_domainPath)
					.append("\\")
					.append(fileName)
					.toString(), null)
		};
	}
	
	/**
	 * Must keep the same order and length as getCssImagePaths, because callers use the index of
	 * the first existing path to pick the web path from this array.
	 */
	private String[] getCssImageMaps(Locale locale, String fileName) {
		String lang = (locale != null) ? locale.getLanguage() : Locale.getDefault().getLanguage();
		return new String[] {
			FileUtil.getNormalizePath(new StringBuffer()
					.append(_contextRoot)
					.append(_domainMap)
					.append(lang)
					.append("/")
					.append(fileName)
					.toString(), Character.valueOf('/')),
			FileUtil.getNormalizePath(new StringBuffer()
					.append(_contextRoot)
					.append(_domainMap)
					.append("/")
					.append(fileName)
					.toString(), Character.valueOf('/'))
		};		
	}
	
	/**
	 * Returns the web path for the first candidate file that exists, so a language-specific image
	 * beats a domain-wide one; with neither present, the shared images folder is used without
	 * checking that the file is there.
	 */
	private String getImageMap(Locale locale, String fileName) {
		String[] cesty = getCssImagePaths(locale, fileName);
		
		for (int i = 0; i<cesty.length; i++) {
			if (new File(cesty[i]).exists()) 
				return getCssImageMaps(locale, fileName)[i];
		}
		return new StringBuffer()
				.append(_systemImageMap)
				.append(fileName)
				.toString();
	}
	
	/**
	 * Same search as getImageMap, but falling back to the shared css folder.
	 */
	private String getCssMap(Locale locale, String fileName) {
		String[] cesty = getCssImagePaths(locale, fileName);
		
		for (int i = 0; i<cesty.length; i++) {
			if (new File(cesty[i]).exists()) 
				return getCssImageMaps(locale, fileName)[i];
		}
		return new StringBuffer()
				.append(_systemCssMap)
				.append(fileName)
				.toString();		
	}
}
