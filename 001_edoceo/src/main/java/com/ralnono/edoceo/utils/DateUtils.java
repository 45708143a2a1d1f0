package com.ralnono.edoceo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parsing and formatting date and time
 *
 */
public class DateUtils {
	
	/* hashtable that assotiate instances of DateUtils for individual locales */
	private static Hashtable _date_formaters = null;

	/** default instance DateUtils, used when no locale is given */
	private static DateUtils _default_formater = null;

	/* hashtable results of ulready formatted data */
	private Hashtable _jizFormatovaneDatum;

	/* vector that assotiate formaters for individual formats of dates */
	private Vector _formater = new Vector(); 

	/**
	 * Initialization of formaters and structures
	 *
	 * @param formater - vector formaters for individual formatss of date in locale  
	 */
	private DateUtils(SimpleDateFormat[] formater) {
		
		// add individual formaters to structure
		for (int i = 0; i < formater.length; i++) {
				this._formater.add(formater[i]);
		}
		
		// add hashtable for already formatted data
		this._jizFormatovaneDatum = new Hashtable();
	}

	/**
	 * Returns instance DateUtils for specified locale  
	 *
	 * @param locale - locale that include all specification of date formating 
	 */
	public static synchronized DateUtils getDateInstance(Locale locale) {

		/* Test if instances for locales that are already used 
		 * exist, if they don't exist => create hashtable for them*/
		if (_date_formaters == null) {
			_date_formaters = new Hashtable();
			
			SimpleDateFormat[] simple = new SimpleDateFormat[8];
			simple[0] = new SimpleDateFormat("dd.MM.yyyy", Locale
					.getDefault());
			simple[1] = new SimpleDateFormat("d.MM.yyyy", Locale
					.getDefault());
			simple[2] = new SimpleDateFormat("dd.M.yyyy", Locale
					.getDefault());
			simple[3] = new SimpleDateFormat("d.M.yyyy", Locale
					.getDefault());
			simple[4] = new SimpleDateFormat("dd.MM.yy", Locale
					.getDefault());
			simple[5] = new SimpleDateFormat("d.MM.yy", Locale
					.getDefault());
			simple[6] = new SimpleDateFormat("dd.M.yy", Locale
					.getDefault());
			simple[7] = new SimpleDateFormat("d.M.yy", Locale
					.getDefault());
			
			_default_formater = new DateUtils(simple);			
		}

		if (locale == null) {
			// no locale is given => default instance is returned
			return _default_formater;
		} else {
			DateUtils formater = (DateUtils) _date_formaters.get(locale
					.toString());
			
			if (formater == null) {
				/* new instance of DateUtils for specified locale 
				 * don't exist and must be created*/				
				SimpleDateFormat[] simple = new SimpleDateFormat[8];
				simple[0] = new SimpleDateFormat("dd.MM.yyyy", Locale
						.getDefault());
				simple[1] = new SimpleDateFormat("d.MM.yyyy", Locale
						.getDefault());
				simple[2] = new SimpleDateFormat("dd.M.yyyy", Locale
						.getDefault());
				simple[3] = new SimpleDateFormat("d.M.yyyy", Locale
						.getDefault());
				simple[4] = new SimpleDateFormat("dd.MM.yy", Locale
						.getDefault());
				simple[5] = new SimpleDateFormat("d.MM.yy", Locale
						.getDefault());
				simple[6] = new SimpleDateFormat("dd.M.yy", Locale
						.getDefault());
				simple[7] = new SimpleDateFormat("d.M.yy", Locale
						.getDefault());
				formater = new DateUtils(simple);
				_date_formaters.put(locale.toString(), formater);
			}
			
			return formater;
		}

	}

	/**
	 * Method that formats specified day to string by default format  
	 *
	 * @param date - data that will be formated  
	 * @return String - formated date (by default format)
	 */
	public String format(java.util.Date date) {
		if (date != null) {
			return ((SimpleDateFormat) _formater.elementAt(0)).format(date);
		} else {
			return "";
		}
	}

	/**
	 * Returns the date for string
	 *
	 * @param str_date - date in one of the specified formats  
	 * @return Date - date for string
	 */			
	public Date parse(String str_date) throws ParseException {
		
		// test if date wasn't already formated
		if (_jizFormatovaneDatum.containsKey(str_date)) {
			return (Date) ((Date) _jizFormatovaneDatum.get(str_date)).clone();
		}
		
		// date wasn't set yet => parse it using some supported formaters
		for (int i = 0; i < _formater.size(); i++) {
			try {
			    Date tmp = ValidateDate.validateDate(getFormatString(i), str_date);
				_jizFormatovaneDatum.put(str_date, tmp);
				return (Date) tmp.clone();
			} catch (IllegalArgumentException e) {} // parsovaní hlásil že nespadá do daného formátu
            catch (ParseException e) {} // parsovaní hlásil že nespadá do daného formátu
		}

		// date can't be parsed in any of the formats => return exception
		throw new ParseException("DateUtils.parse( '" + str_date +"' ): Datum není ve správném formátu!", 0);
	}
	
	/**
	 * Compares two dates, returns result  
	 *
	 * @return int - if date1 < date2 then -1, if date1 > date 2 then  1 else 0 
	 */
	public static int compareTo(Date date1, Date date2) {
		if (date1 == null) {
			return (date2 == null) ? 0 : 1;
		}
		if (date2 == null) {
			return -1;
		}
		
		if (date1.before(date2)) {
			return -1;
		} else if (date1.after(date2)) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Return format string defined by position of format
	 *
	 * @param poradi - position of format in vector _formaters 
	 * @return String - string that define format of date
	 */
	private String getFormatString(int poradi) {
		if (poradi > _formater.size()) {
            // format with given position in vector doesn't exist => return empty string
			return "";
		} else {
            // pattern of datetime format is returned
			return ((SimpleDateFormat) _formater.elementAt(poradi)).toPattern();
		}
	}

    
	/**
	 * Returns the time for string and format defined by user   
	 *
	 * @param str_time - date in one of formats "HH:mm",  "HH.mm" or "HH-mm"
	 * @return Date - time for string (only hours and minutes are specified) 
	 * @exception ParseException - if specified time is in invalid format
	 */		
	public static Date parseTime(String str_time) throws ParseException {
		return parseTime(str_time, null);
	}
    
	/**
	 * Returns the time for string and format defined by user   
	 *
	 * @param str_time - date in one of formats "HH:mm",  "HH.mm" or "HH-mm"
	 * @param date - date for that will the source date time modified (if it is null then new date is created)
	 * @return Date - time for string (only hours and minutes are specified) 
	 * @exception ParseException - if specified time is in invalid format
	 */		
	public static Date parseTime(String str_time, Date date) throws ParseException {
		
		// possible separators
		String separators = "-,.:";
		
		// get the separator used in string
		String separator = "";
		for (int i = 0; i < separators.length(); i++) {
			if (str_time.indexOf(separators.charAt(i)) >= 0) {
				separator = String.valueOf(separators.charAt(i));
				break;
			}
		}
		
		if (separator.equals("")) {
			// undefined separator
			throw new ParseException("DateUtils.parseTime(\""+str_time +"\"): Čas není ve správném formátu!", 0);
		}
		
		// parse the string with separator, err if result array size is not 2 or not number
		StringTokenizer st = new StringTokenizer(str_time, separator);
		int i=0;
		int timeParts[] = new int[2];
		boolean parseOK = true;
		try {	
			for (; i<2 && st.hasMoreTokens(); i++) {
				timeParts[i] = Integer.parseInt(st.nextToken());	
			}
		} catch (NumberFormatException e) {
			parseOK = false;
		}
		if (i == 2 && parseOK && timeParts[0] <= 23 && timeParts[0] >= 0 && timeParts[1] <= 59 && timeParts[1] >= 0) {
			// time is parsed 
			GregorianCalendar result = new GregorianCalendar();
            if (date != null) {
                result.setTime(date);
            }
			result.set(result.get(Calendar.YEAR), result.get(Calendar.MONTH), result.get(Calendar.DAY_OF_MONTH), timeParts[0], timeParts[1],0);	
			result.set(Calendar.MILLISECOND, 0);
			return result.getTime();
		}
		
		// time can't be parsed => return exception
		throw new ParseException("DateUtils.parseTime(\""+str_time +"\"): Čas není ve správném formátu!", 0);
	}
     
}
