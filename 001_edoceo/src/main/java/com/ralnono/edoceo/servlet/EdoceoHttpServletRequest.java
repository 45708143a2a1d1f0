/*
 * Wraps a container request so the application reads parameters case-insensitively and with UTF-8
 * repair, while most other calls pass straight through to the wrapped request. On the first
 * parameter access, processParams copies every parameter name, lowercased, with its first value
 * into a Properties cache, re-decoding values that hold characters above 127. Later parameter
 * calls all read that cache. Locales come from its own Accept-Language parser, and
 * getUserPrincipal reads a profile kept in the session.
 */
package com.ralnono.edoceo.servlet;

import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class EdoceoHttpServletRequest implements HttpServletRequest
{
	/**
	 * The container request; getRequest returns it so callers can forward the unwrapped request.
	 */
	private HttpServletRequest _request;
	/**
	 * Parameter cache keyed by lowercased name; null until the first parameter call fills it.
	 */
	private Properties _params;
	/**
	 * Charset that convert decodes parameter bytes with; fixed at UTF-8.
	 */
	private String _encoding;


	protected EdoceoHttpServletRequest(HttpServletRequest request)
	{
		_request = request;
		_params = null;
		_encoding = "UTF-8";
	}
	//-------------------------------------------------------------------------

	public HttpServletRequest getRequest()
	{
		return _request;
	}
	//-------------------------------------------------------------------------

// params
	private String convert(String val, String encoding)
	{
		byte[] b = new byte[val.length()];
		for (int i = 0; i < b.length; i++)
		{
			b[i] = (byte) (0xff & val.charAt(i));
		}
		try
		{
			return new String(b, encoding);
		}
		catch (Throwable ex)
		{
			System.out.println("convert params failed " + ex.toString());
			return val;
		}
	}

	private boolean processParams()
	{
		Properties params = new Properties();
		Enumeration names = _request.getParameterNames();
		while (names.hasMoreElements() == true)
		{
			String name = (String) names.nextElement();
			String value = _request.getParameter(name);
			// Only values with at least one char above 127 are re-decoded; pure ASCII text would
			// come out the same anyway.
			for (int i = 0; i < value.length(); i++)
			{
				if (value.charAt(i) > 127)
				{
					value = convert(value, _encoding);
					break;
				}
			}
			// Names differing only in case collide here and the one enumerated last wins; only the
			// first value of a multi-valued parameter is kept.
			params.put(name.toLowerCase(), value);
		}
		_params = params;
		return true;
	}

	public String getParameter(String s)
	{
		// Both stored keys and the lookup name are lowercased, so getParameter("ID") and
		// getParameter("id") return the same value.
		if (_params != null) return _params.getProperty(s.toLowerCase());
		if (processParams() == true)
			return _params.getProperty(s.toLowerCase());
		return _request.getParameter(s);
	}

	public Enumeration getParameterNames()
	{
		// Enumerates the lowercased names from the cache, not the names as sent.
		if (_params != null) return _params.keys();
		if (processParams() == true)
			return _params.keys();
		return _request.getParameterNames();
	}

	public String[] getParameterValues(String s)
	{
		if (_params == null) processParams();
		if (_params == null) return _request.getParameterValues(s);
		// Cache keys are unique, so the count is 0 or 1. The result is an empty array for an
		// absent name, or a one-element array holding the cached first value.
		Enumeration en = _params.keys();
		int n = 0;
		while (en.hasMoreElements())
			if (((String) en.nextElement()).equals(s.toLowerCase())) n++;
		String vals[] = new String[n];
		n = 0;
		en = _params.keys();
		while (en.hasMoreElements())
		{
			String str = (String) en.nextElement();
			if (str.equals(s.toLowerCase())) vals[n++] = _params.getProperty(str);
		}
		return vals;
	}
	//-------------------------------------------------------------------------

	public Properties getParameters()
	{
		// Returns the cache itself, so changes the caller makes show up in later getParameter
		// calls.
		if (_params == null) processParams();
		return _params;
	}
	//-------------------------------------------------------------------------

// HttpServletRequest
	public String getAuthType()
	{
		return _request.getAuthType();
	}

	public String getContextPath()
	{
		return "";
	}

	public Cookie[] getCookies()
	{
		return _request.getCookies();
	}

	public long getDateHeader(String s)
	{
		return _request.getDateHeader(s);
	}

	public String getHeader(String s)
	{
		return _request.getHeader(s);
	}

	public Enumeration getHeaderNames()
	{
		return _request.getHeaderNames();
	}

	public Enumeration getHeaders(String s)
	{
		return null;
	}

	public int getIntHeader(String s)
	{
		return _request.getIntHeader(s);
	}

	public String getMethod()
	{
		return _request.getMethod();
	}

	public String getPathInfo()
	{
		return _request.getPathInfo();
	}

	public String getPathTranslated()
	{
		return _request.getPathTranslated();
	}

	public String getQueryString()
	{
		return _request.getQueryString();
	}

	public String getRemoteUser()
	{
		return _request.getRemoteUser();
	}

	public String getRequestURI()
	{
		return _request.getRequestURI();
	}

	public String getRequestedSessionId()
	{
		return _request.getRequestedSessionId();
	}

	public String getServletPath()
	{
		return _request.getServletPath();
	}

	public HttpSession getSession()
	{
		return _request.getSession();
	}

	public HttpSession getSession(boolean flag)
	{
		return _request.getSession(flag);
	}

	public Principal getUserPrincipal()
	{
		// Passing false means no session is created for anonymous requests; without a session the
		// result is null.
		HttpSession session = _request.getSession(false);
		if (session != null)
		{
			ProfileImpl profile = (ProfileImpl) session.getAttribute("User.Profile");
			if (profile != null)
			{
				// A stored profile that is no longer valid is removed and its session invalidated,
				// so later calls return null.
				if (profile.isValid() == true) return profile;
				session.removeAttribute("User.Profile");
				session.invalidate();
			}
		}
		return null;
	}

	public boolean isRequestedSessionIdFromCookie()
	{
		return _request.isRequestedSessionIdFromCookie();
	}

	public boolean isRequestedSessionIdFromURL()
	{
		return _request.isRequestedSessionIdFromURL();
	}

	public boolean isRequestedSessionIdFromUrl()
	{
		return _request.isRequestedSessionIdFromUrl();
	}

	public boolean isRequestedSessionIdValid()
	{
		return _request.isRequestedSessionIdValid();
	}

	public boolean isUserInRole(String s)
	{
		return false;
	}

// ServletRequest
	public Object getAttribute(java.lang.String s)
	{
		return (Object) _request.getAttribute(s);
	}

	public Enumeration getAttributeNames()
	{
		return _request.getAttributeNames();
	}

	public String getCharacterEncoding()
	{
		return _request.getCharacterEncoding();
	}

	public int getContentLength()
	{
		return _request.getContentLength();
	}

	public String getContentType()
	{
		return _request.getContentType();
	}

	public javax.servlet.ServletInputStream getInputStream() throws IOException
	{
		return _request.getInputStream();
	}

	public Locale getLocale()
	{
		return getLocale(_request);
	}

	public Enumeration getLocales()
	{
		return getLocales(_request);
	}

	public String getProtocol()
	{
		return _request.getProtocol();
	}

	public java.io.BufferedReader getReader() throws IOException
	{
		return _request.getReader();
	}

	public String getRealPath(String s)
	{
		return _request.getRealPath(s);
	}

	public String getRemoteAddr()
	{
		return _request.getRemoteAddr();
	}

	public String getRemoteHost()
	{
		return _request.getRemoteHost();
	}

	public RequestDispatcher getRequestDispatcher(java.lang.String s)
	{
		return null;
	}

	public String getScheme()
	{
		return _request.getScheme();
	}

	public String getServerName()
	{
		return _request.getServerName();
	}

	public int getServerPort()
	{
		return _request.getServerPort();
	}

	public boolean isSecure()
	{
		return _request.isSecure();
	}

	public void removeAttribute(String s)
	{
		_request.removeAttribute(s);
	}

	public void setAttribute(String s, Object obj)
	{
		_request.setAttribute(s, obj);
	}

	public StringBuffer getRequestURL()
	{
		return _request.getRequestURL();
	}

	public java.util.Map getParameterMap()
	{
		// Delegates to the container, so this map keeps the original names and values, without
		// lowercasing or convert.
		return _request.getParameterMap();
	}

	public void setCharacterEncoding(String s) throws java.io.UnsupportedEncodingException
	{
		_request.setCharacterEncoding(s);
	}

	public int getRemotePort()
	{
		return _request.getRemotePort();
	}

	public String getLocalName()
	{
		return _request.getLocalName();
	}

	public String getLocalAddr()
	{
		return _request.getLocalAddr();
	}

	public int getLocalPort()
	{
		return _request.getLocalPort();
	}


	/**
	 * Returns the default locale when the header is missing or yields no languages; otherwise it
	 * returns the first locale from extractLocales. That order follows the first appearance of
	 * each quality value, not its size: for "fr;q=0.5, en" the quality list is [0.5, 1.0], so fr
	 * is returned.
	 */
	private static Locale getLocale(HttpServletRequest req)
	{
// get Accept-Language header
		String acceptLanguage = req.getHeader("Accept-Language");
		if (acceptLanguage == null) return Locale.getDefault();

// parse quality values for locales
		Hashtable languages = new Hashtable();
		Vector quality = new Vector();
		processAcceptLanguage(acceptLanguage, languages, quality);
		// Empty when the header has no tokens or every entry is "*".
		if (languages.size() == 0) return Locale.getDefault();

// convert qulity list to locale list
		Vector l = new Vector();
		extractLocales(languages, quality, l);
		return (Locale) l.elementAt(0);
	}

	private static Enumeration getLocales(HttpServletRequest req)
	{
		Vector v;

// get Accept-Language header
		String acceptLanguage = req.getHeader("Accept-Language");
		if (acceptLanguage == null)
		{
			v = new Vector();
			v.addElement(Locale.getDefault());
			return v.elements();
		}

// parse quality values for locales
		Hashtable languages = new Hashtable();
		Vector quality = new Vector();
		processAcceptLanguage(acceptLanguage, languages, quality);
		if (languages.size() == 0)
		{
			v = new Vector();
			v.addElement(Locale.getDefault());
			return v.elements();
		}

// convert qulity list to locale list
		Vector l = new Vector();
		extractLocales(languages, quality, l);

		Enumeration e = l.elements();
		return e;
	}

	/**
	  * Parses and stores values from Accept-Language header into hashtable
	  * of locale vectors keyed by "quality value"
	  */
	private static void processAcceptLanguage(String acceptLanguage,
		Hashtable languages, Vector q)
	{
		// Each comma-separated entry is trimmed; an entry without a q parameter keeps quality 1.0.
		StringTokenizer languageTokenizer = new StringTokenizer(acceptLanguage, ",");
		String language;
		while (languageTokenizer.hasMoreTokens())
		{
			language = languageTokenizer.nextToken().trim();
			int qValueIndex = language.indexOf(';');
			int qIndex = language.indexOf('q');
			int equalIndex = language.indexOf('=');
			// The parameter is read only when ';' comes before the first 'q' and that 'q' before
			// the first '='. For "es-mx; q=0.7" the language becomes "es-mx" and the parameter
			// "q=0.7", giving 0.7.
			Double qValue = new Double(1);

// examine "quality values" like "es-mx; q=0.7"
			if ((qValueIndex > -1) && (qValueIndex < qIndex) &&
				(qIndex < equalIndex))
			{
			// retrieve quality value and language
				String qValueStr = language.substring(qValueIndex + 1);
				language = language.substring(0, qValueIndex);
				qValueStr = qValueStr.trim().toLowerCase();
				qValueIndex = qValueStr.indexOf('=');
				// Once a parameter is present the default drops to 0, so a parameter not starting
				// with q, or an unparsable number, leaves quality 0.
				qValue = new Double(0);
				if (qValueStr.startsWith("q") && (qValueIndex > -1))
				{
					qValueStr = qValueStr.substring(qValueIndex + 1);
					try
					{
						qValue = new Double(qValueStr.trim());
					}
					catch (NumberFormatException e)
					{
					}
				}
			}
			if (!language.equals("*"))
			{
			// initialize vector to store all locales associated with the language
				Vector v;
				// Keys are Double.toString texts, so "q=1" and an entry without q both land under
				// "1.0" and share one list.
				String key = qValue.toString();
				if (languages.containsKey(key))
				{
					v = (Vector) languages.get(key);
				}
				else
				{
					v = new Vector();
					// q receives each distinct quality once, in order of first appearance, which
					// is the order extractLocales walks.
					q.addElement(qValue);
				}
				v.addElement(language);
				languages.put(key, v);
			}
		}
	}

	/**
	  * Iterate through each quality list in the order of first appearance,
	  * and add each locale in each quality list to the locale list.
	  */
	private static void extractLocales(Hashtable languages,
		Vector q, Vector l)
	{
		Enumeration e = q.elements();
// cycle quality-locale list
		while (e.hasMoreElements())
		{
			Vector v = (Vector) languages.get(
				((Double) e.nextElement()).toString());
			Enumeration le = v.elements();
// cycle locale list
			while (le.hasMoreElements())
			{
				String language = (String) le.nextElement();
				String country = "";
				// Splits at the first hyphen: "es-mx" gives Locale("es", "mx"), which Locale
				// normalises to es_MX; without a hyphen the country is empty.
				int countryIndex = language.indexOf("-");
				if (countryIndex > -1)
				{
					country = language.substring(countryIndex + 1).trim();
					language = language.substring(0, countryIndex).trim();
				}
				l.addElement(new Locale(language, country));
			}
		}
	}
	//-------------------------------------------------------------------------

	// form decode
	private static String decode(InputStream stream, String encoding) throws IOException
	{
		// Reads the stream to its end, turning '+' into a space and each '%' plus the next two
		// bytes into one byte from StringUtils.hex2byte. A NumberFormatException from that call
		// becomes IllegalArgumentException. Bytes are decoded with the charset only at the end, so
		// multi-byte characters spread over several escapes come out whole.
		ByteArrayOutputStream ostream = new ByteArrayOutputStream(512);
		int c;

		while (true)
		{
			c = stream.read();
			if (c < 0) break;
			switch (c)
			{
				case '+':
					ostream.write(' ');
					break;
				case '%':
					try
					{
						int hi = stream.read();
						int low = stream.read();
						ostream.write(StringUtils.hex2byte(hi, low));
					}
					catch (NumberFormatException ex)
					{
						throw new IllegalArgumentException();
					}
					break;
				default:
					ostream.write(c);
			}
		}
		return ostream.toString(encoding);
	}

	// form parse params
	private Properties parseParams(String encoding)
	{
		// Reads and decodes the whole request body, then splits it on '&' into lowercased key and
		// value pairs; a later pair with the same lowercased key replaces an earlier one.
		Properties params = new Properties();
		try
		{
			BufferedInputStream istream = new BufferedInputStream(getInputStream());
			String buffer = decode(istream, encoding);
			istream.close();
// parse URL parameters
			StringTokenizer st = new StringTokenizer(buffer, "&");
			while (st.hasMoreTokens() == true)
			{
				String pair = (String) st.nextToken();
				if (pair != null)
				{
					int pos = pair.indexOf('=');
					// A pair without '=' stops parsing; the catch below only logs, so the pairs
					// read before it are still returned.
					if (pos == -1)
						throw new IllegalArgumentException();
					String key = pair.substring(0, pos);
					String val = pair.substring(pos + 1, pair.length());
					params.put(key.toLowerCase(), val);
				}
			}
		}
		catch(Throwable ex)
		{
			Edoceo.getApp().logError(1, "Parse http params failed " + ex.toString(), null);
		}
		try
		{
			_request.getParameterNames();
		}
		catch (Throwable ex) {}
		return params;
	}
}
