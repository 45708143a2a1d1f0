/*
 * Matches dates against an expression of comma-separated entries. An entry is a single date (its
 * whole day when no time is given), a range "a..b", or an open bound "<b" or ">a". Each entry can
 * be preceded by "!" to exclude its dates instead of including them. parseExpression walks the
 * expression with a small state machine, calls parseDateTime for each date, and passes the
 * resulting closed intervals to saveInt, which files them in an include list or an exclude list.
 * matchDate rejects a date that lies in any excluded interval and accepts it if any included
 * interval holds it.
 */
package com.ralnono.edoceo.comparators;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

/**
 * parseExpression is private and runs only from the constructor, so the interval arrays do not
 * change after an instance is built.
 */
public class DateFilter extends ComparatorFilter {

	/**
	 * Lower end of open "<" ranges and of the match-all interval; dates before the epoch fall
	 * outside both.
	 */
	private static final Date MIN_DATE = new Date(0);
	private static final Date MAX_DATE = new Date(Long.MAX_VALUE);

	/**
	 * Closed interval: both ends count, so a single-day entry from 00:00:00 to 23:59:59 matches
	 * both boundary instants.
	 */
	protected class Interval {

		public Date min, max;

		public Interval(Date min, Date max) {
			this.min = min;
			this.max = max;
		}

		public boolean contains(Date d) {
			if ((d.equals(min) || d.after(min)) && (d.before(max) || d.equals(max))) return true;
			return false;
		}
	}

	/**
	 * _intervals holds the included ranges, _intervalsN the ranges marked with '!'.
	 */
	private Interval[] _intervals, _intervalsN;
	/**
	 * Growable lists used only while parseExpression runs; their contents are then copied into the
	 * arrays above.
	 */
	private Vector _tempIntervals, _tempIntervalsN;

	public DateFilter() {
		// Match-all default: one interval from MIN_DATE to MAX_DATE and no exclusions.
		_intervals = new Interval[1];
		_intervals[0] = new Interval(MIN_DATE, MAX_DATE);
		_intervalsN = new Interval[0];
	}

	public DateFilter(String expr, Locale locale) throws ParseException {
		// this() installs the match-all default first, so an empty expression leaves it in place.
		this();
		parseExpression(expr.trim(), locale);
	}

	/**
	 * The value must be a Date; a null value reaches matchDate and gives false.
	 */
	public boolean match(Object o) {
		return matchDate((Date) o);
	}

	public boolean matchDate(Date d) {
		if (d == null) return false;
		// Exclusions are checked first. With "1/1/2020..12/31/2020,!3/5/2020", a date on 5 March
		// 2020 fails here even though the range covers it.
		for (int j = 0; j < _intervalsN.length; j++) {
			if (_intervalsN[j].contains(d)) return false;
		}
		for (int j = 0; j < _intervals.length; j++) {
			if (_intervals[j].contains(d)) return true;
		}
		return false;
	}

	private void parseExpression(String expr, Locale locale) throws ParseException {
		// An empty expression returns before the lists are created, which keeps the constructor's
		// defaults.
		if (expr == null || expr.length() == 0) return;
		_tempIntervals = new Vector();
		_tempIntervalsN = new Vector();
		char ch;
		// State 0 expects the start of an entry and 1 follows a single date. States 2 and 3 read
		// the second '.' of ".." and then the upper date, and 4 follows a complete range. States 5
		// and 6 handle '>' with its lower date, 7 and 8 handle '<' with its upper date, and 9 ends
		// the loop.
		int state = 0;
		// Shared with parseDateTime. Its index is set to the first digit of a date and, on
		// success, comes back pointing at the character that ended the date.
		ParsePosition parserPos = new ParsePosition(0);
		int pos = 0;
		Date d1 = MIN_DATE, d2 = MAX_DATE;
		// Toggled by each '!', so "!!" cancels out; it is reset after each entry that a ','
		// closes.
		boolean neg = false;
		for (;;) {
			if (state == 9) {
				// end of input or parse error, get out
				break;
			}
			// '#' marks the end of input, and a literal '#' in the expression has the same effect.
			if (pos >= expr.length()) ch = '#';
			else
				ch = expr.charAt(pos++);
			// Spaces between tokens are skipped; if a space is the last character, this also
			// yields '#'.
			for (;;) {
				if (ch == ' ') {
					if (pos == expr.length()) ch = '#';
					else
						ch = expr.charAt(pos++);
				}
				else break;
			}
			switch (state) {
				case 0:
					if (ch >= '0' && ch <= '9') {
						// pos has already moved past the digit, so step back one and let
						// parseDateTime read the whole date.
						parserPos.setIndex(pos - 1);
						d1 = parseDateTime(expr, parserPos, true);
						// On a failed parse, parseDateTime leaves the index unchanged. The next
						// read sees the same digit again, which state 1 rejects, so the loop ends
						// without saving this entry.
						pos = parserPos.getIndex();
						state = 1;
					}
					else if (ch == '!') {
						neg = !neg;
						state = 0;
					}
					else if (ch == '<') {
						// "<b" covers everything up to and including b.
						d1 = MIN_DATE;
						state = 7;
					}
					else if (ch == '>') {
						// ">a" covers everything from a on, with no upper limit.
						d2 = MAX_DATE;
						state = 5;
					}
					else if (ch == '#') state = 9;
					else state = 9;
					break;
				case 1:
					if (ch == '.') {
						state = 2;
					}
					else if (ch == ',') {
						// A lone date without a time covers its whole day, because toMaxTime turns
						// 00:00:00 into 23:59:59 of the same day.
						saveInt(neg, d1, toMaxTime(d1));
						// A '!' applies only to the entry it precedes.
						neg = false;
						state = 0;
					}
					else if (ch == '#') {
						saveInt(neg, d1, toMaxTime(d1));
						state = 9;
					}
					else state = 9;
					break;
				case 2:
					if (ch == '.') state = 3;
					else state = 9;
					break;
				case 3:
					if (ch >= '0' && ch <= '9') {
						parserPos.setIndex(pos - 1);
						// The upper date is parsed with min=false, so omitted time fields default
						// to 23:59:59 and "1/1/2020..1/31/2020" includes all of 31 January.
						d2 = parseDateTime(expr, parserPos, false);
						pos = parserPos.getIndex();
						state = 4;
					}
					else state = 9;
					break;
				case 4:
					if (ch == ',') {
						saveInt(neg, d1, d2);
						neg = false;
						state = 0;
					}
					else if (ch == '#') {
						saveInt(neg, d1, d2);
						state = 9;
					}
					else state = 9;
					break;
				case 5:
					if (ch >= '0' && ch <= '9') {
						parserPos.setIndex(pos - 1);
						d1 = parseDateTime(expr, parserPos, true);
						pos = parserPos.getIndex();
						state = 6;
					}
					else state = 9;
					break;
				case 6:
					if (ch == ',') {
						saveInt(neg, d1, d2);
						neg = false;
						state = 0;
					}
					else if (ch == '#') {
						saveInt(neg, d1, d2);
						state = 9;
					}
					else state = 9;
					break;
				case 7:
					if (ch >= '0' && ch <= '9') {
						parserPos.setIndex(pos - 1);
						d2 = parseDateTime(expr, parserPos, false);
						pos = parserPos.getIndex();
						state = 8;
					}
					else state = 9;
					break;
				case 8:
					if (ch == ',') {
						saveInt(neg, d1, d2);
						neg = false;
						state = 0;
					}
					else if (ch == '#') {
						saveInt(neg, d1, d2);
						state = 9;
					}
					else state = 9;
					break;
			}
		}

		// When no entry was included, as with "!3/5/2020", every date is included so that the
		// exclusions alone decide. A parse that stops before saving anything also ends here with
		// match-all.
		if (_tempIntervals.size() == 0) {
			_tempIntervals.add(new Interval(MIN_DATE, MAX_DATE));
		}
		_intervals = new Interval[_tempIntervals.size()];
		_tempIntervals.copyInto(_intervals);
		_intervalsN = new Interval[_tempIntervalsN.size()];
		_tempIntervalsN.copyInto(_intervalsN);
	}

	/**
	 * Adds the closed interval d1..d2 to the exclude list when neg is set, otherwise to the
	 * include list. A reversed range, with d1 after d2, contains no date.
	 */
	private void saveInt(boolean neg, Date d1, Date d2) {
		if (neg) _tempIntervalsN.add(new Interval(d1, d2));
		else
			_tempIntervals.add(new Interval(d1, d2));
	}

	/**
	 * Only an exact midnight (hour, minute and second all zero) moves to 23:59:59; any other time
	 * is returned unchanged. So "3/5/2020 10:30" saves an interval holding just that moment, while
	 * "3/5/2020 0:00" still spans the whole day.
	 */
	private Date toMaxTime(Date d) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(d);
		if (cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0 && cal.get(Calendar.SECOND) == 0) {
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
		}
		return cal.getTime();
	}

	/**
	 * Reads one date, a date with a time, or a time alone, starting at parserPos's index. It
	 * returns null, with the error index set on the first character it cannot accept, if the text
	 * does not fit. Accepted dates are M/D, M/D/YY and M/D/YYYY (also with '-'), and D.M., D.M.YY
	 * and D.M.YYYY. A date can be followed by a space and H:M or H:M:S. Parts left out come from
	 * today's date, and the time defaults to 00:00:00 when min is true or 23:59:59 when it is
	 * false.
	 */
	private Date parseDateTime(String expr, ParsePosition parserPos, boolean min) {
		final int STATE_I0 = 0;
		final int STATE_I1 = 1;
		final int STATE_I2 = 2;
		final int STATE_I3 = 3;
		final int STATE_I4 = 4;
		final int STATE_I5 = 5;
		final int STATE_I6 = 6;
		final int STATE_I7 = 7;
		final int STATE_I8 = 8;
		final int STATE_I9 = 9;
		final int STATE_I10 = 10;
		final int STATE_I11 = 11;
		final int STATE_I12 = 12;
		final int STATE_I13 = 13;
		final int STATE_I14 = 14;
		final int STATE_I15 = 15;
		final int STATE_I16 = 16;
		final int STATE_I17 = 17;
		final int STATE_I18 = 18;
		final int STATE_I19 = 19;
		final int STATE_I20 = 20;
		final int STATE_I21 = 21;
		final int STATE_I22 = 22;
		final int STATE_I23 = 23;
		final int STATE_F = 24;
		// Today's date supplies the day, month and year that the text leaves out.
		GregorianCalendar now = new GregorianCalendar();
		char ch;
		int c = 0;
		int day = now.get(Calendar.DATE);
		// months are kept 1-based here, like the parsed ones
		int month = now.get(Calendar.MONTH) + 1;
		int year = now.get(Calendar.YEAR);
		int hour = min ? 0 : 23;
		int minute = min ? 0 : 59;
		int second = min ? 0 : 59;
		int pos = parserPos.getIndex();
		int state = STATE_I0;
		// STATE_I14 ends a date without a time and STATE_F ends a time; every other state either
		// moves on or returns null.
		while (state != STATE_I14 && state != STATE_F) {
			if (pos >= expr.length()) ch = '#';
			else
				ch = expr.charAt(pos);
			// pos always runs one past the character just read, which is why errors use pos - 1.
			pos++;
			switch (state) {
				case STATE_I0:
					if (ch >= '0' && ch <= '9') {
						c = ch - '0';
						state = STATE_I1;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I1:
					if (ch >= '0' && ch <= '9') {
						c = c * 10 + (ch - '0');
						state = STATE_I2;
					}
					else if (ch == '/' || ch == '-') {
						// A '/' or '-' after the first number makes that number the month
						// (month-first form), while a '.' makes it the day.
						month = c;
						state = STATE_I4;
					}
					else if (ch == '.') {
						day = c;
						state = STATE_I3;
					}
					else if (ch == ':') {
						hour = c;
						state = STATE_I18;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I2:
					if (ch == '/' || ch == '-') {
						month = c;
						state = STATE_I4;
					}
					else if (ch == '.') {
						day = c;
						state = STATE_I3;
					}
					else if (ch == ':') {
						hour = c;
						state = STATE_I18;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I3:
					if (ch >= '0' && ch <= '9') {
						c = ch - '0';
						state = STATE_I5;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I4:
					if (ch >= '0' && ch <= '9') {
						c = ch - '0';
						state = STATE_I7;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I5:
					if (ch >= '0' && ch <= '9') {
						c = c * 10 + (ch - '0');
						state = STATE_I6;
					}
					else if (ch == '.') {
						// The day-first form needs a '.' after the month as well, as in "5.3." or
						// "5.3.2020"; "5.3" alone fails.
						month = c;
						state = STATE_I15;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I6:
					if (ch == '.') {
						month = c;
						state = STATE_I15;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I7:
					if (ch == '/' || ch == '-') {
						day = c;
						state = STATE_I9;
					}
					else if (ch == ',' || ch == '.' || ch == '#') {
						day = c;
						state = STATE_I14;
					}
					else if (ch >= '0' && ch <= '9') {
						c = c * 10 + (ch - '0');
						state = STATE_I8;
					}
					else if (ch == ' ') {
						day = c;
						state = STATE_I16;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I8:
					if (ch == '/' || ch == '-') {
						day = c;
						state = STATE_I9;
					}
					else if (ch == ',' || ch == '.' || ch == '#') {
						day = c;
						state = STATE_I14;
					}
					else if (ch == ' ') {
						day = c;
						state = STATE_I16;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I9:
					if (ch >= '0' && ch <= '9') {
						c = ch - '0';
						state = STATE_I10;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I10:
					if (ch >= '0' && ch <= '9') {
						c = c * 10 + (ch - '0');
						state = STATE_I11;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				// After two year digits the year may end. A third digit requires a fourth, so
				// three-digit years fail.
				case STATE_I11:
					if (ch >= '0' && ch <= '9') {
						c = c * 10 + (ch - '0');
						state = STATE_I12;
					}
					else if (ch == ' ') {
						year = c;
						state = STATE_I16;
					}
					else if (ch == ',' || ch == '.' || ch == '#') {
						year = c;
						state = STATE_I14;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I12:
					if (ch >= '0' && ch <= '9') {
						c = c * 10 + (ch - '0');
						state = STATE_I13;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I13:
					if (ch == ' ') {
						year = c;
						state = STATE_I16;
					}
					else if (ch == ',' || ch == '.' || ch == '#') {
						year = c;
						state = STATE_I14;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I15:
					if (ch >= '0' && ch <= '9') {
						c = ch - '0';
						state = STATE_I10;
					}
					else if (ch == ' ') {
						state = STATE_I16;
					}
					else if (ch == ',' || ch == '.' || ch == '#') {
						state = STATE_I14;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I16:
					if (ch >= '0' && ch <= '9') {
						c = ch - '0';
						state = STATE_I17;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				// After a date, the hour accepts any number of digits; the bare-time form allows
				// at most two.
				case STATE_I17:
					if (ch >= '0' && ch <= '9') {
						c = c * 10 + (ch - '0');
						state = STATE_I17;
					}
					else if (ch == ':') {
						hour = c;
						state = STATE_I18;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I18:
					if (ch >= '0' && ch <= '9') {
						c = ch - '0';
						state = STATE_I19;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I19:
					if (ch >= '0' && ch <= '9') {
						c = c * 10 + (ch - '0');
						state = STATE_I20;
					}
					else if (ch == ':') {
						minute = c;
						state = STATE_I21;
					}
					else if (ch == ' ' || ch == ',' || ch == '.' || ch == '#') {
						minute = c;
						state = STATE_F;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I20:
					if (ch == ':') {
						minute = c;
						state = STATE_I21;
					}
					else if (ch == ' ' || ch == ',' || ch == '.' || ch == '#') {
						minute = c;
						state = STATE_F;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I21:
					if (ch >= '0' && ch <= '9') {
						c = ch - '0';
						state = STATE_I22;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I22:
					if (ch >= '0' && ch <= '9') {
						c = c * 10 + (ch - '0');
						state = STATE_I23;
					}
					else if (ch == ' ' || ch == ',' || ch == '.' || ch == '#') {
						second = c;
						state = STATE_F;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				case STATE_I23:
					if (ch == ' ' || ch == ',' || ch == '.' || ch == '#') {
						second = c;
						state = STATE_F;
					}
					else {
						parserPos.setErrorIndex(pos - 1);
						return null;
					}
					break;
				default:
					parserPos.setErrorIndex(pos - 1);
					return null;
			}
		}
		// Back up one so the index points at the terminating character, or at the end of the text,
		// which the caller reads next.
		parserPos.setIndex(pos - 1);
		// Two-digit years are windowed: 51–99 become 1951–1999 and 0–50 become 2000–2050, so
		// "3/5/20" gives 2020.
		if (year < 100) {
			if (year > 50) year += 1900;
			else
				year += 2000;
		}
		// GregorianCalendar months are 0-based, hence month - 1. The calendar is lenient by
		// default, so out-of-range values such as day 32 roll into the next month instead of
		// failing.
		Date result = new GregorianCalendar(year, month - 1, day, hour, minute, second).getTime();
		return result;
	}

}
