/*
 * Orders and filters Role objects by a list of column codes from 40 to 48. Each code names either
 * a role field or a field of the user that the profile returns for the role's user ID. compare
 * walks the columns in priority order and returns the first nonzero difference, signed by the
 * matching entry of _order. filter keeps the values that pass every non-empty filter: numeric
 * columns use IntegerFilter objects from createFilters, and text columns use lowercase substring
 * search. A class-wide counter bumped by stateChanged is exposed through getState, and sortArray
 * builds a filterless instance to sort an array in place.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.Role;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

public class RoleComparator extends EdoceoComparatorImpl {

    // Internals
    private AdvancedProfile _profile;
    /**
     * Shared by every RoleComparator instance: stateChanged increments it and getState reports it,
     * so one call changes the value that all instances read.
     */
    private static int _state = 0;

    /**
     * _order, _cols and _filters are parallel arrays read at the same position, so compare and
     * filter need _order and _filters to be at least as long as _cols.
     */
    public RoleComparator( int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource, Locale locale, AdvancedProfile profile ) {
        super( order, cols, filters, dataSource, locale );
        _profile = profile;
        set( order, cols, filters );
    }

    /**
     * Sorting-only constructor used by sortArray: it takes no filters or data source and does not
     * call set.
     */
    protected RoleComparator( int[] order, int[] cols, Locale locale, AdvancedProfile profile ) {
        super( order, cols, locale );
        _profile = profile;
    }

    protected int getState() {
        return _state;
    }

    public static void stateChanged() {
        _state++;
    }

    /**
     * Sorts array in place through compare, so every element must be a Role or null; nulls end up
     * last and an empty array is left as it is.
     */
    public static void sortArray( Object[] array, int[] order, int[] cols, Locale locale, AdvancedProfile profile ) {
        RoleComparator comp = new RoleComparator( order, cols, locale, profile );
        Arrays.sort( array, comp );
    }

    /**
     * Fixed type code for this comparator; RoleTypeComparator returns a different one.
     */
    public int getType() {
        return 3;
    }

    /**
     * Null elements sort after non-null ones whatever _order says, and two nulls compare equal.
     */
    public int compare( Object o1, Object o2 ) {
    	if ( o1 == null )
    		return o2 == null ? 0 : 1;

    	if ( o2 == null )
    		return -1;

    	// c is still 0 at the start of each pass because any nonzero result returns at once, so a
    	// column code missing from the switch adds nothing to the order.
    	int c = 0;
		for ( int i=0; i<_cols.length; i++ ) {
			// An order of 0 switches a column off for sorting, while its filter text is still
			// applied by filter.
			if ( _order[i] == 0 )
				continue;

            switch ( _cols[i] ) {
                case 40: // role type
                    c = ((Role) o1).getType() - ((Role) o2).getType();
                    break;
                case 41: // object type
                    c = ((Role)o1).getObjectType() - ((Role)o2).getObjectType();
                    break;
                case 42: // object name
                    c = _collator.compare( ((Role)o1).getObjectName(), ((Role)o2).getObjectName() );
                    break;
                case 43: // user id
                    c = ((Role)o1).getUserID() - ((Role)o2).getUserID();
                    break;
                case 44: // user name
                    // Columns 44 to 48 look up each role's user in the profile on every comparison
                    // and compare the names through the locale collator rather than by raw
                    // character codes.
                    c = _collator.compare( _profile.getUser( ((Role)o1).getUserID() ).getUserName(),
                        _profile.getUser( ((Role)o2).getUserID() ).getUserName() );
                    break;
                case 45: // first name
                    c = _collator.compare( _profile.getUser( ((Role)o1).getUserID() ).getFirstName(),
                        _profile.getUser( ((Role)o2).getUserID() ).getFirstName() );
                    break;
                case 46: // last name
                    c = _collator.compare( _profile.getUser( ((Role)o1).getUserID() ).getLastName(),
                        _profile.getUser( ((Role)o2).getUserID() ).getLastName() );
                    break;
                case 47: // company
                    c = _collator.compare( _profile.getUser( ((Role)o1).getUserID() ).getCompany(),
                        _profile.getUser( ((Role)o2).getUserID() ).getCompany() );
                    break;
                case 48: // user group
                    c = _collator.compare( _profile.getUser( ((Role)o1).getUserID() ).getUserGroup().getName(),
                        _profile.getUser( ((Role)o2).getUserID() ).getUserGroup().getName() );
                    break;
            }

			// The sign of _order[i] sets the direction: with order -1 and role types 2 and 5, c is
			// -3 and the result is 3, so the type-5 role comes first.
			if ( c != 0 )
				return c * _order[i];
		}

        return 0;
    }

    /**
     * Returns a new array holding the matching elements in their input order; an empty input gives
     * an empty result.
     */
    protected Object[] filter( Object[] vals ) {
        Vector matched = new Vector();

        // Pre Process
        ComparatorFilter[] filters = createFilters();

        // Process
        for ( int i=0; i<vals.length; i++ ) {
            boolean match = true;
            for ( int j=0; j<_cols.length; j++ ) {
                // Columns without filter text impose no condition, so with no filters set every
                // value matches.
                if ( _filters[j] == null || _filters[j].equals("") )
                    continue;

                Role role = (Role) vals[i];
                switch ( _cols[j] ) {
                    case 40:
                        match = filters[j].matchInt( role.getType() );
                        break;
                    case 41:
                        match = filters[j].matchInt( role.getObjectType() );
                        break;
                    case 42:
                        // Text columns lowercase the value with _locale and search it for the
                        // filter text as stored, which is not lowercased here.
                        if ( role.getObjectName().toLowerCase(_locale).indexOf( _filters[j] ) == -1 )
                            match = false;
                        break;
                    case 43:
                        match = filters[j].matchInt( role.getUserID() );
                        break;
                    case 44:
                        if ( _profile.getUser( role.getUserID() ).getUserName().toLowerCase(_locale).indexOf( _filters[j] ) == -1 )
                            match = false;
                        break;
                    case 45:
                        if ( _profile.getUser( role.getUserID() ).getFirstName().toLowerCase(_locale).indexOf( _filters[j] ) == -1 )
                            match = false;
                        break;
                    case 46:
                        if ( _profile.getUser( role.getUserID() ).getLastName().toLowerCase(_locale).indexOf( _filters[j] ) == -1 )
                            match = false;
                        break;
                    case 47:
                        if ( _profile.getUser( role.getUserID() ).getCompany().toLowerCase(_locale).indexOf( _filters[j] ) == -1 )
                            match = false;
                        break;
                    case 48:
                        if ( _profile.getUser( role.getUserID() ).getUserGroup().getName().toLowerCase(_locale).indexOf( _filters[j] ) == -1 )
                            match = false;
                        break;
                }

                // The first failing column rejects the value, so later filters for it are not
                // evaluated.
                if ( !match )
                    break; // Stop processing
            }

            if ( match )
                matched.add( vals[i] );
        }

        Object[] objs = new Object[matched.size()];
        for ( int i=0; i<matched.size(); i++ )
            objs[i] = matched.get(i);

        return objs;
    }

    /**
     * Only the integer columns 40, 41 and 43 get an IntegerFilter; the other entries stay null,
     * which is harmless because filter reads text filters straight from _filters.
     */
    protected ComparatorFilter[] createFilters() {
        ComparatorFilter[] filters = new ComparatorFilter[_filters.length];
        for ( int i=0; i<_filters.length; i++ ) {
            switch ( _cols[i] ) {
                case 40:
                case 41:
                case 43:
                    filters[i] = new IntegerFilter( _filters[i] );
                    break;
            }
        }

        return filters;
    }

    /**
     * Returns true only when every code lies in 40 to 48; any other code returns false at once,
     * and an empty array returns true.
     */
    protected boolean checkCols( int[] cols ) {
        for ( int i=0; i<cols.length; i++ ) {
            switch ( cols[i] ) {
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                    break;
                default:
                    return false;
            }
        }

        return true;
    }


}
