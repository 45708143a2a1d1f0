/*
 * Reads a properties resource once, in the static initializer, and serves version number, version
 * parts, date, comment and supported languages from it. An IOException while loading logs a
 * warning and leaves the properties empty. Blank string values then come back as "", a missing
 * version part as -1, and a date that fails to parse as null. Major, minor and bug-fix numbers are
 * taken from the first, second and third dot-separated tokens of the version string.
 */
package com.ralnono.edoceo;

import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

public final class EdoceoInfo {

    private static final String EDOCEO_INFO_FILE = "com/ralnono/edoceo/edoceoInfo.properties";

    private static final String EDOCEO_INFO_VERSION_KEY                    = "edoceo.version";
    private static final String EDOCEO_INFO_VERSION_DATE_KEY               = "edoceo.version.date";
    private static final String EDOCEO_INFO_VERSION_COMMENT_KEY            = "edoceo.version.comment";
    private static final String EDOCEO_INFO_VERSION_SUPPORTED_LANGUAGES_KEY= "edoceo.version.supported.languages";

    private static Properties info = new Properties();

    static Class infoClass;

    static {
        try {
            // The class is resolved through infoClass(String) only when the cached static field is
            // null, and its class loader finds the resource on the classpath.
            InputStream in = ((infoClass != null) ? infoClass : (infoClass = infoClass("com.ralnono.edoceo.EdoceoInfo"))).getClassLoader().getResourceAsStream(EDOCEO_INFO_FILE);
            try {
                info.load(in);
            } finally {
                // Closing in finally releases the stream whether load succeeds or throws.
                if (in != null) in.close();
            }
        } catch (IOException e) {
            Edoceo.getApp().logWarning(3, "Edoceo info file: '" + EDOCEO_INFO_FILE + "' is unreachable.");
        }
    }

    public static String getVersion() {
        String version = (String)info.get(EDOCEO_INFO_VERSION_KEY);
        return StringUtils.isBlank(version) ? "" : version;
    }

    /**
     * Private function for getting partial version numbers.
     * @return -1 if no more tokens were found or if @param order > order of this version
    */
    private static int getVersion(int order) {
        // Reads up to order tokens and keeps the last one read. For "2.1", order 2 gives
        // parseInt("1") = 1, while order 3 stops at i = 2.
        String version = getVersion();
        StringTokenizer st = new StringTokenizer(version, ".");
        int i = 0;
        String strVersion = "";
        while (st.hasMoreTokens() && i < order) {
            strVersion = st.nextToken();
            i++;
        }
        // Fewer tokens than order means that part is absent, so -1 is returned.
        if (StringUtils.isBlank(strVersion) || i != order)
            return -1;
        return StringUtils.parseInt(strVersion);
    }

    public static int getMajorVersion() {
        return getVersion(1);
    }

    public static int getMinorVersion() {
        return getVersion(2);
    }

    public static int getBugFixVersion() {
        return getVersion(3);
    }

    public static String getVersionDateAsString() {
        Date date = getVersionDate();
        return (date == null) ? "" : StringUtils.formatDate(date);
    }

    public static Date getVersionDate() {
        String date = (String)info.get(EDOCEO_INFO_VERSION_DATE_KEY);
        try {
            // Parsing uses a Czech-locale date format; a ParseException yields null, which
            // getVersionDateAsString turns into "".
            DateUtils du = DateUtils.getDateInstance(new Locale("cs", "CZ"));
            return du.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Returns true if this version is patched, ie. has a bug fix (having version number like: 2.1.3).
     * @pre The version is in the following form: MAJOR.MINOR.PATCH.
     * @return true if patched
     */
    public static boolean isPatched() {
        // True only when getBugFixVersion gives a value other than -1, which needs a non-blank
        // third token, as in "2.1.3" but not "2.1".
        return (getBugFixVersion() != -1);
    }


    public static String getVersionComment() {
        String comment = (String)info.get(EDOCEO_INFO_VERSION_COMMENT_KEY);
        return StringUtils.isBlank(comment) ? "" : comment;
    }

    public static String getVersionSupportedLanguages() {
        String languages = (String)info.get(EDOCEO_INFO_VERSION_SUPPORTED_LANGUAGES_KEY);
        return StringUtils.isBlank(languages) ? "" : languages;
    }

    static Class infoClass(String s)
    {
        try
        {
            // ClassNotFoundException is rethrown as NoClassDefFoundError, an Error that the
            // initializer's IOException handler does not catch.
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
