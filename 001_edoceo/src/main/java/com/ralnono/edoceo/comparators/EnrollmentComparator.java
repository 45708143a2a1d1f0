/*
 * Filters and sorts CourseResultObject records by the column codes 123 to 129, resolving user
 * names and course titles through the Profile. compare walks the columns in priority order and
 * skips those whose order is 0. It returns the first nonzero result times that order, so a
 * negative order reverses a column. filter keeps an item only when it matches every nonempty
 * filter, using typed filters from createFilters or substring tests on name and title.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.utils.DateUtils;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

public class EnrollmentComparator extends EdoceoComparatorImpl
{
	/**
	 * Shared by all instances; stateChanged bumps it so each instance reloads on its next read.
	 */
	private static int _state = 0;
	private Profile _profile;

	public EnrollmentComparator( int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource, Locale locale, Profile profile )
	{
		super( order, cols, filters, dataSource, locale );
		// _profile must be set before set is called, since set calls unpack, which runs filter and
		// compare that look names and titles up through it.
		_profile = profile;
		set( order, cols, filters );
	}

	protected EnrollmentComparator( int[] order, int[] cols, Locale locale, Profile profile )
	{
		super( order, cols, locale );
		_profile = profile;
	}

	@Override
	protected int getState()
	{
		return _state;
	}

	public static void stateChanged()
	{
		_state++;
	}

	//vstupuje pole a tridici parametry
	public static void sortArray( Object[] array, int[] order, int[] cols, Locale locale, Profile profile )
	{
		// No data is fetched; only order, columns and profile take part.
		EnrollmentComparator comp = new EnrollmentComparator( order, cols, locale, profile );
		Arrays.sort( array, comp );
	}

	public int getType()
	{
		// Type code that getData passes to getComparatorData.
		return 18;
	}

	public int compare( Object o1, Object o2 )
	{
		int c;
		// Nulls sort after non-null values, and two nulls are equal.
		if ( o1 == null )
		{
			return o2 == null ? 0 : 1;
		}
		else if ( o2 == null )
		{
			return -1;
		}
		c = 0;
		for ( int i = 0; i < _cols.length; i++ )
		{
			// Example: order {0, -1} with columns {123, 126} ignores the first column and puts
			// disabled items before enabled ones.
			if ( _order[i] != 0 )
			{
				CourseResultObject enrollment1 = ( CourseResultObject ) o1;
				CourseResultObject enrollment2 = ( CourseResultObject ) o2;
				switch ( _cols[i] )
				{
					case 123:
						// Integer difference of IDs; only its sign matters to the sort.
						c = enrollment1.getID() - enrollment2.getID();
						break;
					case 124:
						c = _collator.compare( _profile.getAnyUser( enrollment1.getUserID() ).getUserName(), _profile.getAnyUser( enrollment2.getUserID() ).getUserName() );
						break;
					case 125:
						c = _collator.compare( _profile.getCourse( enrollment1.getCourseID() ).getTitle(), _profile.getCourse( enrollment2.getCourseID() ).getTitle() );
						break;
					case 126:
						// Equal when both flags match; otherwise the enabled item comes first,
						// before the order factor applies.
						if ( !( enrollment1.enabled() ^ enrollment2.enabled() ) )
						{
							c = 0;
						}
						else if ( enrollment1.enabled() )
						{
							c = -1;
						}
						else
						{
							c = 1;
						}
						break;
					case 127:
						c = DateUtils.compareTo( enrollment1.getStartLearn(), enrollment2.getStartLearn() );
						break;
					case 128:
						c = DateUtils.compareTo( enrollment1.getEndLearn(), enrollment2.getEndLearn() );
						break;
					case 129:
						c = enrollment1.getUserID() - enrollment2.getUserID();
						break;
					default:
						break;
				}
				if ( c != 0 )
				{
					return c * _order[i];
				}
			}
		}
		return 0;
	}

	protected Object[] filter( Object[] vals )
	{
		Vector v = new Vector();
		ComparatorFilter[] filters = createFilters();
		for ( int i = 0; i < vals.length; i++ )
		{
			boolean match = true;
			for ( int j = 0; j < _cols.length; j++ )
			{
				// Columns with an empty filter are skipped. Once one column fails, the remaining
				// columns are not checked.
				if ( !( ( _filters[j] == null ) || _filters[j].equals( "" ) ) )
				{
					CourseResultObject enrollment = ( CourseResultObject ) vals[i];
					System.out.println( ( enrollment != null ) ? String.valueOf( enrollment.getID() ) : "Enrollment je NULL" );
					switch ( _cols[j] )
					{
						case 123:
							match = filters[j].matchInt( enrollment.getID() );
							break;
						case 124:
							// The filter text was lower-cased in set and the name is lower-cased
							// with _locale, so this is a case-insensitive substring test.
							if ( _profile.getAnyUser( enrollment.getUserID() ).getUserName().toLowerCase( _locale ).indexOf( _filters[j] ) == -1 )
							{
								match = false;
							}
							break;
						case 125:
							if ( _profile.getCourse( enrollment.getCourseID() ).getTitle().toLowerCase( _locale ).indexOf( _filters[j] ) == -1 )
							{
								match = false;
							}
							break;
						case 126:
							match = filters[j].matchBool( enrollment.enabled() );
							break;
						case 127:
							match = filters[j].matchDate( enrollment.getStartLearn() );
							break;
						case 128:
							match = filters[j].matchDate( enrollment.getEndLearn() );
							break;
						case 129:
							match = filters[j].matchInt( enrollment.getUserID() );
							break;
						default:
							break;
					}
					if ( !match )
					{
						break;
					}
				}
			}
			if ( match )
			{
				v.add( vals[i] );
			}
		}
		Object[] objs = new Object[v.size()];
		for ( int i = 0; i < v.size(); i++ )
		{
			objs[i] = v.get( i );
		}
		return objs;
	}

	protected ComparatorFilter[] createFilters()
	{
		// One filter per slot, indexed like _filters and _cols.
		ComparatorFilter[] filters = new ComparatorFilter[_filters.length];

		for ( int i = 0; i < _filters.length; i++ )
		{
			switch ( _cols[i] )
			{
				case 123:
				case 124:
				case 125:
				case 129:
					filters[i] = new IntegerFilter( _filters[i] );
					break;
				case 126:
					filters[i] = new BooleanFilter( _filters[i], false );
					break;
				case 127:
				case 128:
					try
					{
						filters[i] = new DateFilter( _filters[i], _locale );
					}
					catch ( ParseException e )
					{
						// An unparsable date is logged, its filter text is replaced by "#error",
						// and a DateFilter built with no arguments is used instead.
						Edoceo.getApp().logWarning( 5, e.getMessage() );
						_filters[i] = "#error";
						filters[i] = new DateFilter();
					}
					break;
				default:
					break;
			}
		}

		return filters;
	}

	protected boolean checkCols( int[] cols )
	{
		// Accepts only codes 123 to 129; runs from the base constructor before _profile is set.
		for ( int i = 0; i < cols.length; i++ )
		{
			switch ( cols[i] )
			{
				case 123:
				case 124:
				case 125:
				case 126:
				case 127:
				case 128:
				case 129:
					break;
				default:
					return false;
			}
		}
		return true;
	}
}
