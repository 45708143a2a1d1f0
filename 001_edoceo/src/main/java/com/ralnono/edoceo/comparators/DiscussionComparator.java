/*
 * Orders and filters ChatMessage objects by column codes 56 to 64, the only codes checkCols
 * accepts. compare walks the sort columns in sequence and returns the first non-zero difference.
 * filter keeps the messages that pass every non-empty filter, using the numeric and date matchers
 * built by createFilters. User names and course titles are looked up through the Profile given at
 * construction.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.ChatMessage;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.utils.DateUtils;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

public class DiscussionComparator extends EdoceoComparatorImpl
{

	private Profile _profile;
	/**
	 * Static, so one counter is shared by every instance; stateChanged increments it and getState
	 * reports it.
	 */
	private static int _state = 0;

	public DiscussionComparator(int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource, Locale locale, Profile profile)
	{
		super(order, cols, filters, dataSource, locale);
		_profile = profile;
		set(order, cols, filters);
	}

	protected DiscussionComparator(int[] order, int[] cols, Locale locale, Profile profile)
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

	public static void sortArray(Object[] array, int[] order, int[] cols, Locale locale, Profile profile)
	{
		// Uses the constructor that does not call set(...), so no filters are applied; the array
		// is sorted in place.
		DiscussionComparator comp = new DiscussionComparator(order, cols, locale, profile);
		Arrays.sort(array, comp);
	}

	public int getType()
	{
		return 7;
	}

	public int compare(Object o1, Object o2)
	{
		// Nulls sort after all messages.
		if (o1 == null) return o2 == null ? 0 : 1;
		if (o2 == null) return -1;
		int c = 0;
		for (int i = 0; i < _cols.length; i++)
		{
			// An order of 0 leaves the column out. The sign sets the direction, since the
			// difference is multiplied by it below: order -1 on code 56 puts higher IDs first.
			if (_order[i] == 0) continue;
			ChatMessage msg1 = (ChatMessage) o1;
			ChatMessage msg2 = (ChatMessage) o2;
			switch (_cols[i])
			{
				case 56:
					c = msg1.getID() - msg2.getID();
					break;
				case 57:
					c = _collator.compare(msg1.getSubject(), msg2.getSubject());
					break;
				case 58:
					c = _collator.compare(_profile.getAnyUser(msg1.getUserID()).getUserName(), _profile.getAnyUser(msg2.getUserID()).getUserName());
					break;
				case 59:
					c = _collator.compare(_profile.getCourse(msg1.getCourseID()).getTitle(), _profile.getCourse(msg2.getCourseID()).getTitle());
					break;
				case 60:
					c = DateUtils.compareTo(msg1.getDate(), msg2.getDate());
					break;
				case 61:
					c = _collator.compare(msg1.getBody(), msg2.getBody());
					break;
				case 62:
					c = msg1.getToID() - msg2.getToID();
					break;
				case 63:
					c = msg1.getUserID() - msg2.getUserID();
					break;
				case 64:
					c = msg1.getCourseID() - msg2.getCourseID();
					break;
			}
			if (c != 0) return c * _order[i];
		}
		return 0;
	}

	protected Object[] filter(Object[] vals)
	{
		Vector v = new Vector();
		ComparatorFilter[] filters = createFilters();
		for (int i = 0; i < vals.length; i++)
		{
			boolean match = true;
			for (int j = 0; j < _cols.length; j++)
			{
				// Null or empty filter text places no condition on that column.
				if (_filters[j] == null || _filters[j].equals("")) continue;
				ChatMessage message = (ChatMessage) vals[i];
				switch (_cols[j])
				{
					case 56:
						match = filters[j].matchInt(message.getID());
						break;
					case 57:
						// Text columns match when the filter text occurs anywhere in the
						// lowercased field; the filter text itself is used as stored.
						if (message.getSubject().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;
						break;
					case 58:
						if (_profile.getAnyUser(message.getUserID()).getUserName().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;
						break;
					case 59:
						if (_profile.getCourse(message.getCourseID()).getTitle().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;
						break;
					case 60:
						match = filters[j].matchDate(message.getDate());
						break;
					case 61:
						if (message.getBody().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;
						break;
					case 62:
						match = filters[j].matchInt(message.getToID());
						break;
					case 63:
						match = filters[j].matchInt(message.getUserID());
						break;
					case 64:
						match = filters[j].matchInt(message.getCourseID());
						break;
				}
				// The first failed column leaves the message out.
				if (!match) break;
			}
			if (match) v.add(vals[i]);
		}
		// The surviving messages keep their input order.
		Object[] objs = new Object[v.size()];
		for (int i = 0; i < v.size(); i++)
			objs[i] = v.get(i);
		return objs;
	}

	protected ComparatorFilter[] createFilters()
	{
		// Text columns get no matcher object, because filter() tests them as substrings instead.
		ComparatorFilter[] filters = new ComparatorFilter[_filters.length];
		for (int i = 0; i < _filters.length; i++)
		{
			switch (_cols[i])
			{
				case 56:
				case 62:
				case 63:
				case 64:
					filters[i] = new IntegerFilter(_filters[i]);
					break;
				case 60:
				{
					try
					{
						filters[i] = new DateFilter(_filters[i], _locale);
					}
					catch (ParseException e)
					{
						Edoceo.getApp().logWarning(5, e.getMessage());
						// An unparsable date filter is replaced by "#error" in the stored filter
						// text and matched with a match-all DateFilter. Any message with a
						// non-null date on or after the epoch then passes.
						_filters[i] = "#error";
						filters[i] = new DateFilter();
					}
					break;
				}
			}
		}
		return filters;
	}

	protected boolean checkCols(int[] cols)
	{
		for (int i = 0; i < cols.length; i++)
			switch (cols[i])
			{
				case 56:
				case 57:
				case 58:
				case 59:
				case 60:
				case 61:
				case 62:
				case 63:
				case 64:
					break;
				default:
					return false;
			}
		return true;
	}

}
