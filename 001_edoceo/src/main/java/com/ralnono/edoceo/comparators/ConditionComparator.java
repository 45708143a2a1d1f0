/*
 * Orders and filters Condition objects by a list of column ids, each id picking one field: 65 the
 * ID, 100 the course ID, 66 the name and 67 the feedback. compare lets the first unequal active
 * column decide. filter keeps only objects that pass every non-empty filter string, and builds
 * per-column matchers through createFilters first. A static counter shared by all instances is
 * raised by stateChanged and read back through getState.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.Condition;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

/**
 * Comparator for Conditions, also handles filtering.
 */
public class ConditionComparator extends EdoceoComparatorImpl
{
	/**
	 * Class-wide counter; because it is static, one stateChanged call is seen by getState on every
	 * ConditionComparator.
	 */
	private static int _state = 0;
	
	public ConditionComparator(int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource, Locale locale)
	{
		super(order, cols, filters, dataSource, locale);
		set(order, cols, filters);
	}
	
	protected ConditionComparator(int[] order, int[] cols, Locale locale)
	{
		super(order, cols, locale);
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
	 * Sorts in place with a comparator built without filter strings or a data source, so only
	 * compare is exercised.
	 */
	public static void sortArray(Object[] array, int[] order, int[] cols, Locale locale)
	{
		ConditionComparator comp = new ConditionComparator(order, cols, locale);
		Arrays.sort(array, comp);
	}
	
	public int getType()
	{
		return 10;
	}

	/**
	 * Nulls sort after all non-null values. Example: cols {65, 66} and order {0, -1} skip the ID
	 * column and compare names; "a" against "b" gives a negative collator result, which becomes
	 * positive, so "b" comes first.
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
		int c = 0;
		for (int i = 0; i < _cols.length; i++)
		{
			if (_order[i] == 0)
			{
				continue;
			}
			switch (_cols[i])
			{
				case 65:
					c = ((Condition) o1).getID() - ((Condition) o2).getID();
					break;
				case 100:
					c = ((Condition) o1).getCourseID() - ((Condition) o2).getCourseID();
					break;
				case 66:
					c = _collator.compare(((Condition) o1).getName(), ((Condition) o2).getName());
					break;
				case 67:
					c = _collator.compare(((Condition) o1).getFeedBack(), ((Condition) o2).getFeedBack());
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
	 * An object survives only if each non-empty filter matches. Text columns keep it when the
	 * locale-lowered field contains the filter string as stored.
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
					Condition condition = (Condition) vals[i];
					switch (_cols[j])
					{
						case 65:
							match = filters[j].matchInt(condition.getID());
							break;
						case 100:
							match = filters[j].matchInt(condition.getCourseID());
							break;
						case 66:
							if (condition.getName().toLowerCase(_locale).indexOf(_filters[j]) == -1)
							{
								match = false;
							}
							break;
						case 67:
							if (condition.getFeedBack().toLowerCase(_locale).indexOf(_filters[j]) == -1)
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
	 * Slots for text columns stay null; filter never reads them because it tests those columns by
	 * substring directly.
	 */
	protected ComparatorFilter[] createFilters()
	{
		ComparatorFilter[] filters = new ComparatorFilter[_filters.length];
		for (int i = 0; i < _filters.length; i++)
		{
			switch (_cols[i])
			{
				case 65:
				case 100:
					filters[i] = new IntegerFilter(_filters[i]);
					break;
			}
		}
		return filters;
	}

	protected boolean checkCols(int[] cols)
	{
		for (int i = 0; i < cols.length; i++)
		{
			switch (cols[i])
			{
				case 100:
				case 65:
				case 66:
				case 67:
					break;
				default:
					return false;
			}
		}
		return true;
	}
}
