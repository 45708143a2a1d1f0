/*
 * Keeps one process-wide Application, set by whichever subclass constructor ran last, and declares
 * the services subclasses supply: profile and locale lookup, logging, page paths, module flags and
 * localized text. Static helpers parse numbers leniently and pick a servlet path from a profile's
 * type.
 */
package com.ralnono.edoceo;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public abstract class Application
{
	public static final String CURRENT_COURSE = "learn.current.course";

	/**
	 * Null until a subclass is constructed; each later construction replaces it, so getInstance
	 * returns the newest.
	 */
	private static Application _myApp = null;

	protected Application()
	{
		_myApp = this;
	}

	public static final Application getInstance()
	{
		return _myApp;
	}

	public abstract Profile getProfile(HttpServletRequest request);
	public abstract Locale  getLocale(HttpServletRequest request);

	public abstract void    logError(int level, String message, Profile profile);
	public abstract void    logWarning(int level, String message, Profile profile);
	public abstract void    logInfo(int level, String message, Profile profile);

	public abstract String  getShortenStr(String s, int len);
	public abstract String 	getPagePath(int id, Profile profile);
	public abstract String  getPageUrl(int id, Locale locale);

	/**
	 * Returns 0 for null, empty or unparsable text, overflow included: "-7" gives -7, while "12a"
	 * and "3000000000" both give 0, so 0 cannot be told apart from a real "0".
	 */
	public static int parseInt(String str)
	{
		try
		{
			if (str != null && str.length() > 0)
				return Integer.parseInt(str);
		}
		catch(NumberFormatException nfe) { }
		return 0;
	}

	public static long parseLong(String str)
	{
		try
		{
			if (str != null && str.length() > 0)
				return Long.parseLong(str);
		}
		catch(NumberFormatException nfe) { }
		return 0L;
	}


	public abstract boolean hasSecurityModule();
	public abstract boolean hasAdminModule();
	public abstract boolean hasTutorModule();
	public abstract boolean hasManagerModule();
	public abstract boolean hasStudentModule();
	public abstract boolean hasSupportModule();
	public abstract boolean hasSapModule();
	public abstract boolean hasPedagogModule();
	public abstract boolean isAssert();
	
	public abstract String  getLocalize(int page_id, String id, Profile profile);
	public abstract String  getLocalize(int page_id, String id, Locale loc);
	public abstract String  getLocalizeMaster(String id, Profile profile);

	/**
	 * The first instanceof match wins, so a profile implementing several types gets the earliest
	 * path; null or any other type yields an empty string.
	 */
	public static final String getServletMapping(Profile pf)
	{
		return
			pf instanceof AdminProfile   ? "/screen/admin" :
			pf instanceof StudentProfile ? "/screen/learn" :
			pf instanceof ManagerProfile ? "/screen/manager" :
			pf instanceof LectorProfile  ? "/screen/lector" :
			pf instanceof PedagogProfile ? "/screen/pedagog" :
			"";
	}
}
