/*
 * Sorts and filters user records by a list of column codes. compare walks _cols in array order,
 * skips any column whose _order entry is zero, and returns the first non-zero result multiplied by
 * that entry. filter first builds hashtables of user names for the membership columns (course
 * group, course, nominations), then builds typed filters with createFilters and records the course
 * id from column 11. It keeps each value that passes every non-empty filter. checkCols accepts
 * only the listed codes, and sortArray sorts an array in place with a comparator built without
 * filters.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.Qualification;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.user.extend.UserImpl;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.StringUtils;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Comparator des utilisateurs
 */

public class UserComparator extends EdoceoComparatorImpl {

	/**
	 * Counter shared by every UserComparator instance; stateChanged increments it and getState
	 * returns it.
	 */
	private static int _state = 0;
	private AdvancedProfile _profile;
	/**
	 * Assigned only in filter, from the filter text of column 11; columns 91 and 92 in compare and
	 * filter read this course for both users, so it stays 0 until filter has run.
	 */
	private int _courseId;

	public UserComparator(int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource, Locale locale, AdvancedProfile profile) {
		super(order, cols, filters, dataSource, locale);
		
		_profile = profile;
		set(order, cols, filters);
	}

	/** Constructeur utilise uniquement pour le tri (sortArray) */
	protected UserComparator(int[] order, int[] cols, Locale locale, AdvancedProfile profile) {
		// Unlike the public constructor, this one does not call set, so it takes no filters and no
		// data source.
		super(order, cols, locale);

		_profile = profile;
	}

	protected int getState() {
		return _state;
	}
	
	public static void stateChanged() {
		_state++;
	}

	public static void sortArray(Object[] array, int[] order, int[] cols, Locale locale, AdvancedProfile profile) {
		// Arrays.sort on an Object array is a stable merge sort, so users that compare equal on
		// every ordered column keep their input order.
		UserComparator comp = new UserComparator(order, cols, locale, profile);
		Arrays.sort(array, comp);
	}

	public int getType() {
		return 6;
	}

	public int compare(Object o1, Object o2) {
		// Nulls sort after all users whatever _order says: compare(null, u) is 1 and compare(u,
		// null) is -1.
		if (o1 == null) {
			return o2 == null ? 0 : 1;
		}

		if (o2 == null) {
			return -1;
		}
		
		// Any non-zero c returns at once, so each column starts with c at 0; a code missing from
		// the switch leaves it 0 and the next column decides.
		int c = 0;
		
		for (int i = 0; i<_cols.length; ++i) {
			if (_order[i] != 0) {
				switch (_cols[i]) {
					// Integer columns compare by subtraction: IDs 7 and 3 give 4, so o1 sorts
					// after o2 when the order entry is 1.
					case 0: c = ((User) o1).getID()-((User) o2).getID(); break;
					case 1: c = _collator.compare(((User) o1).getUserName(), ((User) o2).getUserName()); break;
					case 2: c = _collator.compare(((User) o1).getFirstName(), ((User) o2).getFirstName()); break;
					case 3: c = _collator.compare(((User) o1).getLastName(),
																			((User) o2).getLastName()); break;
					case 4: c = _collator.compare(((User) o1).getCompany(), ((User) o2).getCompany()); break;
					case 5:
						c = _collator.compare(((User) o1).getUserGroup().getName(), ((User) o2).getUserGroup().getName());
						break;
					case 6:
						c = ((User) o1).getUserGroup().getID()-((User) o2).getUserGroup().getID();
						break;
					case 8: c = ((User) o1).getTypes() - ((User) o2).getTypes(); break;
					case 9: c = _collator.compare(((User) o1).getEmail(), ((User) o2).getEmail()); break;
					case 10:
						c = DateUtils.compareTo(((User) o1).getLastLogonDate(), ((User) o2).getLastLogonDate());
						break;
					case 12:
						// The XOR is false when both flags match, giving 0; otherwise the credit
						// user gets -1, so with order 1 true sorts before false.
						if (!(((User) o1).useCredit() ^ ((User) o2).useCredit())) c= 0;
						else if (((User) o1).useCredit()) c= -1;
										else c= 1;
										break;
					case 119:
						c = DateUtils.compareTo(((User) o1).getInsertionDate(), ((User) o2).getInsertionDate());
						break;
					case 120:
						boolean us1f = ((User) o1).getSettings().getAutoRegistrationFlag(),
										us2f = ((User) o2).getSettings().getAutoRegistrationFlag();
							
						if (!(us1f ^ us2f)) c= 0;
						else if (us1f) c= -1;
										else c= 1;
										break;
					case 132:
						c = _collator.compare(((User) o1).getCostCentrum(), ((User) o2).getCostCentrum());
						break;
					case 91:
						c = ((User) o1).getCourse(_courseId).getStatus() - ((User) o2).getCourse(_courseId).getStatus();
						break;
					case 92:
						if (!(((User) o1).getCourse(_courseId).isNew() ^ ((User) o2).getCourse(_courseId).isNew()))
							c= 0;
						else if (((User) o1).getCourse(_courseId).isNew()) c= -1;
										else c= 1;
										break;
					case 93:
						if (!(((User) o1).isLogon() ^ ((User) o2).isLogon()))
							c= 0;
						else if (((User) o1).isLogon()) c= -1;
										else c= 1;
										break;
					case 94:
						if (!(((User) o1).hasBeenEverLogged() ^ ((User) o2).hasBeenEverLogged()))
							c= 0;
						else if (((User) o1).hasBeenEverLogged()) c= -1;
										else c= 1;
										break;
					case 135:
					case 205:
					case 206:
						// These codes always give 0, so they never decide the order and the next
						// column is tried.
						c = 0;
						break;
	
				}
	
				if (c != 0) {
					// The sign of _order reverses the direction: c = 4 with order -1 returns -4.
					return c*_order[i];
				}
			}
		}

		return 0;
	}

	protected Object[] filter(Object[] vals) {
		Vector v = new Vector();
		ComparatorFilter[] filters;
		// Each table maps user names to users and is filled only when its column code appears in
		// _cols.
		Hashtable usersInCGroup = null,usersInCourse = null,usersInNomination = null,
							usersInNominationWithManager = null,usersInNominationWithManagerAndState = null;

		/*
		 * Préparer les données d'accélération
		 */
		for (int j= 0; j < _cols.length; ++j) {
			if (_cols[j] == 7) {
				usersInCGroup = new Hashtable();

				// Math.abs makes "-12" and "12" select the same group 12; case 7 later reads the
				// sign to keep members or exclude them.
				User[] c = _profile.getCourseGroup(Math.abs(StringUtils.parseInt(_filters[j]))).getUsers();

				for (int k = 0; k < c.length; ++k) {
					usersInCGroup.put(c[k].getUserName(),c[k]);
				}
			}
			if (_cols[j] == 11) {
				usersInCourse = new Hashtable();

				// No Math.abs here, so the course filter text is used with its sign as given.
				User[] c = _profile.getUsers(_profile.getCourse(StringUtils.parseInt(_filters[j])));

				for (int k = 0; k < c.length; ++k) {
					usersInCourse.put(c[k].getUserName(),c[k]);
				}
			}

			if (_cols[j] == 131) {
				usersInNomination = new Hashtable();

				Nomination[] c = _profile.getNominations(Math.abs(StringUtils.parseInt(_filters[j])));

				for (int k = 0; k < c.length; ++k) {
					usersInNomination.put(c[k].getUser().getUserName(),c[k].getUser());
				}
			}
			if (_cols[j] == 135) {
				usersInNominationWithManager = new Hashtable();

				Nomination[] c = _profile.getNominationsForLineManager(Math.abs(StringUtils.parseInt(_filters[j])));
				for (int k = 0; k < c.length; ++k) {
					usersInNominationWithManager.put(c[k].getUser().getUserName(),c[k].getUser());
				}
			}
			if (_cols[j] == 204) {
				// Filtre au format "managerID&state"
				StringTokenizer st = new StringTokenizer(_filters[j],"&");
				// Filter "5&2" gives manager 5 and state 2; a missing state gives -1 and a missing
				// manager gives "0".
				int manID = StringUtils.parseInt(st.hasMoreTokens() ? st.nextToken() : "0");
				int state = StringUtils.parseInt(st.hasMoreTokens() ? st.nextToken() : "-1");

				usersInNominationWithManagerAndState = new Hashtable();
				Nomination[] c = _profile.getNominationsForLineManager(Math.abs(manID));
				for (int k = 0; k < c.length; ++k) {
					if (c[k].getState() == state) {
						usersInNominationWithManagerAndState.put(c[k].getUser().getUserName(),c[k].getUser());
					}
				}
			}
		}

		// createFilters may rewrite a bad date filter text to "#error". That text is non-empty, so
		// the column is still tested, with a no-argument DateFilter.
		filters = createFilters();

		for (int i = 0; i<_cols.length; ++i) {
			if (_cols[i] == 11) {
				// If column 11 appears more than once, the last one sets the course.
				_courseId = StringUtils.parseInt(_filters[i]);
			}
		}
		
		/* Pour toutes les vals */
		for (int i = 0; i<vals.length; ++i) {
			boolean match = true;

			/* Tenter de tous les matcher avec tous les filtres */
			for (int j= 0; j < _cols.length; ++j) {
				// Null or empty filter text turns its column off, so with all filters empty every
				// value is kept.
				if ((_filters[j] == null) || _filters[j].equals("")) {
					continue;
				}

				User user = (User) vals[i];

				switch (_cols[j]) {
					/* Number */
					case 0:
						match = filters[j].matchInt(user.getID());
						break;
					/* User name */
					case 1:
						// The user value is lowercased with _locale, but the filter text is used
						// as given. A match therefore needs the text already in lowercase; "smi"
						// finds "Smith", and "Smi" does not.
						if (user.getUserName().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;
						break;
					/* First name */
					case 2:
						if (user.getFirstName().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;
						break;
					/* Last name */
					case 3:
						if (user.getLastName().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;
						break;
					/* Company */
					case 4:
						if (user.getCompany().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;
						break;
					/* User group name */
					case 5:
						if (user.getUserGroup().getName().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;
						break;
					/* User group */
					case 6:
						match = filters[j].matchInt(user.getUserGroup().getID());
						break;
					/* Group Filter */
					case 7:
						int f = StringUtils.parseInt(_filters[j]);
						// A positive group id requires membership, a negative one excludes
						// members, and 0 (or text that parses to 0) places no constraint.
						if (f > 0 && !usersInCGroup.containsKey(user.getUserName())) {
							match = false;
						}
						if (f < 0 && usersInCGroup.containsKey(user.getUserName())) {
							match = false;
						}
						break;
					/* User Type */
					case 8:
						// Each letter requires its role, so "as" keeps only users who are both
						// admin and student; other characters are ignored.
						if (!user.isAdmin()	&& _filters[j].indexOf("a") > -1) match = false;
						if (!user.isTutor() && _filters[j].indexOf("t") > -1) match = false;
						if (!user.isManager() && _filters[j].indexOf("m") > -1) match = false;
						if (!user.isStudent() && _filters[j].indexOf("s") > -1) match = false;
						if (!user.isPedagog() && _filters[j].indexOf("p") > -1) match = false;
						break;
					/* Email */
					case 9:
						if (user.getEmail().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;
						break;
					/* Lastlogonedate */
					case 10:
						match = filters[j].matchDate(((UserImpl) user).getLastLogonDate());
						break;
					/* COURSE Filter */
					case 11:
						if (!usersInCourse.containsKey(user.getUserName())) {
							match = false;
						}
						break;
					/* COURSE new */
					case 92:
						// The negated isNew flag is tested, so the boolean filter applies to "not
						// new" for the course in _courseId.
						match = filters[j].matchBool(!user.getCourse(_courseId).isNew());
						break;
					/* Credit */
					case 12:
						match = filters[j].matchBool(user.useCredit());
						break;
					/* Logon */
					case 93:
						match = filters[j].matchBool(user.isLogon());
						break;
					/* Has Been Logged */
					case 94:
						match = filters[j].matchBool(user.hasBeenEverLogged());
						break;
					/* COURSE status */
					case 91:
						match = filters[j].matchInt(user.getCourse(_courseId).getStatus());
						break;
					/* Insertion Date */
					case 119:
						match = filters[j].matchDate(user.getInsertionDate());
						break;
					/* AutoRegistration */
					case 120:
						match = filters[j].matchBool(user.getSettings().getAutoRegistrationFlag());
						break;

					/* COST CENTRUM */
					case 132:
						if (user.getCostCentrum().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;
						break;
					/* NOMINATION Filter */
					case 131:
						if (!usersInNomination.containsKey(user.getUserName())) {
							match = false;
						}
						break;
					case 135:
						if (!usersInNominationWithManager.containsKey(user.getUserName())) {
							match = false;
						}
						break;
					/* State of NOMINATION with manager filter */
					case 204:
						if (!usersInNominationWithManagerAndState.containsKey(user.getUserName())) {
							match = false;
						}
						break;
					/* Qualification has*/
					case 205:
						// A user passes if any qualification ID matches; a user with no
						// qualifications fails.
						match = false;
						Qualification[] qualifications1 = _profile.getQualifications(user);
						for (int g=0;g<qualifications1.length;++g) {
							match = filters[j].matchInt(qualifications1[g].getID());
							if (match) break;
						}
						break;
					/* Qualification not has*/
					case 206:
						// A user passes only if no qualification ID matches, so a user with no
						// qualifications passes.
						match = true;
						Qualification[] qualifications2 = _profile.getQualifications(user);
						for (int g=0;g<qualifications2.length;++g) {
							if (filters[j].matchInt(qualifications2[g].getID())) {
								match = false;
								break;
							}
						}
						break;
				}

				// Later filters are skipped once one fails, since a single failure rejects the
				// value.
				if (!match) {
					break;
				}
			}

			if (match) {
				v.add(vals[i]);
			}
		}

		// The kept values are copied in their input order.
		Object[] objs = new Object[v.size()];

		for (int i = 0; i < v.size(); ++i) {
			objs[i] = v.get(i);
		}

		return objs;
	}

	protected ComparatorFilter[] createFilters() {
		// The array is sized to _filters and indexed by position. Text and membership columns keep
		// a null entry, and filter only dereferences entries for the integer, date and boolean
		// codes built here.
		ComparatorFilter[] filters = new ComparatorFilter[_filters.length];

		for (int i = 0; i < _filters.length; ++i) {
			switch (_cols[i]) {
				/* Integer */
				case 0:
				case 6:
				case 91:
				case 205:
				case 206:
					filters[i] = new IntegerFilter(_filters[i]);
					break;
				/* Date */
				case 10:
				case 119:
					try {
						filters[i] = new DateFilter(_filters[i], _locale);
					} catch (ParseException e) {
						// A date that fails to parse is logged as a warning, not thrown, so
						// filtering goes on.
						Edoceo.getApp().logWarning(5, e.getMessage());

						_filters[i] = "#error";
						filters[i] = new DateFilter();
					}
					break;
				/* Boolean */
				case 12:
				case 92:
				case 93:
				case 94:
				case 120:
					filters[i] = new BooleanFilter(_filters[i], true);
					break;
			}
		}

		return filters;
	}

	protected boolean checkCols(int[] cols) {
		// Returns false at the first unknown code; an empty array returns true.
		for (int i = 0; i<cols.length; ++i) {
			switch (cols[i]) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 9:
				case 8:
				case 10:
				case 12:
				case 93:
				case 94:
				case 7:
				case 11:
				case 91:
				case 92:
				case 119:
				case 120:
				case 132:
				case 131:
				case 135:
				case 204:
				case 205:
				case 206:
					break;
				default:
					return (false);
			}
		}

		return (true);
	}
}
