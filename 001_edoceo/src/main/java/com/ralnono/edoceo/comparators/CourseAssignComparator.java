/*
 * Orders and filters CourseAssign objects by a list of column ids, each id selecting one field:
 * numeric ids and credit, validity dates, three boolean flags, or names looked up through the
 * profile given at construction. compare lets the first unequal active column decide, scaled by
 * its order entry. filter first builds per-column matchers in createFilters, then keeps objects
 * that pass every non-empty filter string. A static counter shared by all instances is raised by
 * stateChanged and returned by getState.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.AdminProfile;
import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.CourseAssign;
import com.ralnono.edoceo.PedagogProfile;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.utils.DateUtils;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

/**
 * Comparator for CourseAssigns, also handles filtering
 */
public class CourseAssignComparator extends EdoceoComparatorImpl
{
	private static int _state = 0;
	/**
	 * Supplies the course group, course and condition objects whose names columns 79, 80 and 99
	 * compare and filter on.
	 */
	private AdvancedProfile _profile;

	public CourseAssignComparator(int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource,
		Locale locale, AdvancedProfile profile)
	{
		super(order, cols, filters, dataSource, locale);
		_profile = profile;
		set(order, cols, filters);
	}

	protected CourseAssignComparator(int[] order, int[] cols, Locale locale, AdvancedProfile profile)
	{
		super(order, cols, locale);
		_profile = profile;
	}

	protected int getState()
	{
		return _state;
	}

	public static void stateChanged()
	{
		_state++;
	}

	/**
	 * Sorts in place with a comparator built without filter strings or a data source; the profile
	 * is still needed for the name columns.
	 */
	public static void sortArray(Object[] array, int[] order, int[] cols, Locale locale, AdvancedProfile profile)
	{
		CourseAssignComparator comp = new CourseAssignComparator(order, cols, locale, profile);
		Arrays.sort(array, comp);
	}

	public int getType()
	{
		return 15;
	}

	/**
	 * Nulls sort after all non-null values. Columns with order 0 are skipped, and the first
	 * non-zero difference is multiplied by that column's order, so a negative entry reverses it.
	 */
	public int compare(Object o1, Object o2)
	{
		if (o1 == null)
		{
			return o2 == null ? 0 : 1;
		}
		else if (o2 == null)
		{
			return -1;
		}
		CourseAssign ca1 = (CourseAssign) o1;
		CourseAssign ca2 = (CourseAssign) o2;
		int c = 0;
		for (int i = 0; i < _cols.length; i++)
		{
			if (_order[i] == 0)
			{
				continue;
			}
			switch (_cols[i])
			{
				case 68:
					c = ca1.getID() - ca2.getID();
					break;
				case 69:
					c = ca1.getUserID() - ca2.getUserID();
					break;
				case 70:
					c = ca1.getGroupID() - ca2.getGroupID();
					break;
				case 71:
					c = ca1.getCourseID() - ca2.getCourseID();
					break;
				case 72:
					c = ca1.getConditionID() - ca2.getConditionID();
					break;
				case 73:
					c = ca1.getCredit() - ca2.getCredit();
					break;
				case 74:
					c = DateUtils.compareTo(ca1.getValidFromDate(), ca2.getValidFromDate());
					break;
				case 75:
					c = DateUtils.compareTo(ca1.getValidToDate(), ca2.getValidToDate());
					break;
				case 76:
					// For the three flags, true sorts before false: a group assignment against a
					// non-group one gives -1 before scaling by the order.
					if (ca1.isGroup() == ca2.isGroup())
					{
						c = 0;
					}
					else if (ca1.isGroup())
					{
						c = -1;
					}
					else
					{
						c = 1;
					}
					break;
				case 77:
					if (ca1.mandatory() == ca2.mandatory())
					{
						c = 0;
					}
					else if (ca1.mandatory())
					{
						c = -1;
					}
					else
					{
						c = 1;
					}
					break;
				case 78:
					if (ca1.enabled() == ca2.enabled())
					{
						c = 0;
					}
					else if (ca1.enabled())
					{
						c = -1;
					}
					else
					{
						c = 1;
					}
					break;
				case 79:
					// Group name, course title and condition name are resolved through the profile
					// on each comparison, so these columns sort by the looked-up text rather than
					// by the numeric ids.
					c = _collator.compare(_profile.getCourseGroup(ca1.getGroupID()).getName(), _profile.getCourseGroup(ca2.getGroupID()).getName());
					break;
				case 80:
					c = _collator.compare(_profile.getCourse(ca1.getCourseID()).getTitle(), _profile.getCourse(ca2.getCourseID()).getTitle());
					break;
				case 99:
					// Condition lookup is done only on PedagogProfile and AdminProfile; any
					// profile that is not a PedagogProfile is cast to AdminProfile.
					if (_profile instanceof PedagogProfile)
					{
						c = _collator.compare(((PedagogProfile) _profile).getCondition(ca1.getConditionID()).getName(),
							((PedagogProfile) _profile).getCondition(ca2.getConditionID()).getName());
					}
					else
					{
						c = _collator.compare(((AdminProfile) _profile).getCondition(ca1.getConditionID()).getName(), ((AdminProfile) _profile).getCondition(
								ca2.getConditionID()).getName());
					}
					break;
			}
			if (c != 0)
			{
				return c * _order[i];
			}
		}
		return 0;
	}
	
	/**
	 * Tests every non-empty filter string in column order and stops at the first one that fails;
	 * an object is kept only when all of them pass.
	 */
	protected Object[] filter(Object[] vals)
	{
		Vector v = new Vector();
		ComparatorFilter[] filters = createFilters();
		for (int i = 0; i < vals.length; i++)
		{
			boolean match = true;
			for (int j = 0; j < _cols.length; j++)
			{
				if (_filters[j] != null && !_filters[j].equals(""))
				{
					CourseAssign ca = (CourseAssign) vals[i];
					switch (_cols[j])
					{
						case 68:
							match = filters[j].matchInt(ca.getID());
							break;
						case 69:
							match = filters[j].matchInt(ca.getUserID());
							break;
						case 70:
							match = filters[j].matchInt(ca.getGroupID());
							break;
						case 71:
							match = filters[j].matchInt(ca.getCourseID());
							break;
						case 72:
							match = filters[j].matchInt(ca.getConditionID());
							break;
						case 73:
							match = filters[j].matchInt(ca.getCredit());
							break;
						case 74:
							match = filters[j].matchDate(ca.getValidFromDate());
							break;
						case 75:
							match = filters[j].matchDate(ca.getValidToDate());
							break;
						case 76:
							match = filters[j].matchBool(ca.isGroup());
							break;
						case 77:
							match = filters[j].matchBool(ca.mandatory());
							break;
						case 78:
							match = filters[j].matchBool(ca.enabled());
							break;
						case 79:
							// Name columns match when the locale-lowered text contains the filter
							// string as stored; they use no matcher from createFilters.
							if (_profile.getCourseGroup(ca.getGroupID()).getName().toLowerCase(_locale).indexOf(_filters[j]) == -1)
							{
								match = false;
							}
							break;
						case 80:
							if (_profile.getCourse(ca.getCourseID()).getTitle().toLowerCase(_locale).indexOf(_filters[j]) == -1)
							{
								match = false;
							}
							break;
						case 99:
							if (_profile instanceof PedagogProfile)
							{
								if (((PedagogProfile) _profile).getCondition(ca.getConditionID()).getName().toLowerCase(_locale).indexOf(_filters[j]) == -1)
								{
									match = false;
								}
							}
							else if (((AdminProfile) _profile).getCondition(ca.getConditionID()).getName().toLowerCase(_locale).indexOf(_filters[j]) == -1)
							{
								match = false;
							}
							break;
					}
					if (!match)
					{
						break;
					}
				}
			}
			if (match)
			{
				v.add(vals[i]);
			}
		}
		Object[] objs = new Object[v.size()];
		for (int i = 0; i < v.size(); i++)
		{
			objs[i] = v.get(i);
		}
		return objs;
	}
	
	/**
	 * Builds one matcher per filter slot according to the column type (integer, date or boolean).
	 * Name columns leave null slots that filter never reads.
	 */
	protected ComparatorFilter[] createFilters()
	{
		ComparatorFilter[] filters = new ComparatorFilter[_filters.length];
		for (int i = 0; i < _filters.length; i++)
		{
			switch (_cols[i])
			{
				case 68:
				case 69:
				case 70:
				case 71:
				case 72:
				case 73:
					filters[i] = new IntegerFilter(_filters[i]);
					break;
				case 74:
				case 75:
					// A date that fails to parse is logged, and its filter string is overwritten
					// with "#error" so that it stays non-empty; filter therefore still consults
					// the default DateFilter put in its place.
					try
					{
						filters[i] = new DateFilter(_filters[i], _locale);
					}
					catch (ParseException e)
					{
						Edoceo.getApp().logWarning(5, e.getMessage());
						_filters[i] = "#error";
						filters[i] = new DateFilter();
					}
					break;
				case 76:
				case 77:
				case 78:
					filters[i] = new BooleanFilter(_filters[i], true);
					break;
			}
		}
		return filters;
	}

	/**
	 * Rejects the whole array if any id is outside the fourteen columns that compare and filter
	 * handle.
	 */
	protected boolean checkCols(int[] cols)
	{
		for (int i = 0; i < cols.length; i++)
		{
			switch (cols[i])
			{
				case 71:
				case 70:
				case 68:
				case 69:
				case 79:
				case 72:
				case 99:
				case 80:
				case 77:
				case 73:
				case 78:
				case 76:
				case 74:
				case 75:
					break;
				default:
					return false;
			}
		}
		return true;
	}
}
