/*
 * Sorts and filters arrays of Qualification objects by column codes: 199 is the ID and 200 the
 * description, both usable for sorting and filtering. Code 201 only filters, by the ID of a user
 * the qualification is assigned to. compare returns the first non-zero column difference times its
 * order entry, and filter keeps the elements that pass every non-blank filter. A static counter,
 * bumped by stateChanged, is shared by all instances.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.Qualification;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class QualificationComparator
		extends
		    EdoceoComparatorImpl
{
	private static int _state = 0;
	
	private AdvancedProfile _profile;

	public QualificationComparator( int[] order,
								 int[] cols,
								 String[] filters,
								 ComparatorDataSource dataSource,
								 Locale locale,
								 AdvancedProfile profile )
	{
		super( order, cols, filters, dataSource, locale );
		_profile = profile;
		set( order, cols, filters );
	}

	/**
	 * Leaves _profile null; the sort path never reads it, but filtering on column 201 does.
	 */
	protected QualificationComparator( int[] order, 
							  	 int[] cols, 
							  	 Locale locale )
	{
		super( order, cols, locale );
	}
	
	protected int getState()
	{
		return _state;
	}
	
	public static void stateChanged()
	{
		_state++;
	}
	
	public static void sortArray( Object[] array,
			  					  int[] order, 
			  					  int[] cols, 
			  					  Locale locale )
	{
	    QualificationComparator comp = new QualificationComparator( order, cols, locale );
		Arrays.sort( array, comp );
	}
	
	public int getType()
	{
		return 22;
	}
	
	/**
	 * Column 201 has no sort case, so c keeps the 0 left by the previous pass and that column
	 * never decides an order.
	 */
	public int compare( Object o1, Object o2 )
	{
		if ( o1 == null )
			return o2 == null ? 0:1;
		if ( o2 == null )
			return -1;

		int c = 0;
		Qualification q1 = (Qualification)o1;
        Qualification q2 = (Qualification)o2;
		
		for ( int i=0; i<_cols.length; i++ )
		{
			if ( _order[i] == 0 )
				continue;
			switch ( _cols[i] )
			{
				case 199: // qualification id
					c = q1.getID() - q2.getID();
					break;
				case 200: // description
					c = _collator.compare( q1.getDescription(), q2.getDescription() );
					break;
			}
			if ( c != 0 )
				return c * _order[i];
		}
		return 0;
	}
	
	protected Object[] filter( Object[] vals )
	{
		List v = new ArrayList();
		ComparatorFilter[] filters = createFilters();

		// users are only needed when filtering by assigned user
		User[] users = new User[0];
		// The first column 201 found triggers a single fetch, which is reused for every element.
		for ( int i=0; i<_cols.length; i++ )
		{
		    if ( _cols[i] == 201 )
		    {
		        users = _profile.getUsers();
		        break;
		    }
		}
		
		for ( int i=0; i<vals.length; i++ )
		{
			boolean match = true;
			for ( int j=0; j<_cols.length; j++ )
			{
				if ( StringUtils.isBlank(_filters[j]) )
					continue;
				
				Qualification qualification = (Qualification)vals[i];
				switch ( _cols[j] )
				{
					case 199:
						match = (filters[j].matchInt( qualification.getID() ));
						break;
					case 200:
						if ( qualification.getDescription().toLowerCase(_locale).indexOf(_filters[j]) == -1 )
							match = false;
						break;
					case 201: // assigned user id
					    // Passes if any profile user whose ID the integer filter accepts has this
					    // qualification assigned. For example, with users 3 and 5 and filter 5,
					    // only user 5 is asked; if no user matches, it stays false.
					    match = false;
					    for ( int g=0; g<users.length; g++ )
					    {
					        if ( filters[j].matchInt(users[g].getID()) )
					        {
					            match = _profile.hasUserAssignQualification( qualification, users[g].getID() );
					            if ( match )
					                break;
					        }
					    }
					    break;
				}
				if ( !match )
					break;
			}
			if ( match )
				v.add( vals[i] );
		}
		Object[] objs = new Object[v.size()];
		for ( int i=0; i<v.size(); i++ )
			objs[i] = v.get(i);
		return objs;
	}
	
	/**
	 * Only the two integer columns get filter objects; filter matches the description column as a
	 * string.
	 */
	protected ComparatorFilter[] createFilters()
	{
		ComparatorFilter[] filters = new ComparatorFilter[_filters.length];
		for ( int i=0; i<_filters.length; i++ )
		{
			switch ( _cols[i] )
			{
                case 199:
                case 201:
					filters[i] = new IntegerFilter( _filters[i] );
					break;
			}
		}
		return filters;
	}

	/**
	 * Accepts only codes 199 to 201; an empty array passes.
	 */
	protected boolean checkCols( int[] cols )
	{
		for ( int i=0; i<cols.length; i++ )
		{
			switch ( cols[i] )
			{
				case 199:
				case 200:
				case 201:
					break;
				default:
					return false;
			}
		}
		return true;
	}

}
