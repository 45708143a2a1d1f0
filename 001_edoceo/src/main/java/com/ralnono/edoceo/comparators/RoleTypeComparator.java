/*
 * Orders and filters Role objects by role type alone, the single column code 40. compare and
 * filter follow the same loop as RoleComparator's but with one case each, so checkCols rejects any
 * other code, and compare gives such a code no weight. The class keeps its own state counter,
 * separate from RoleComparator's.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.Role;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

public class RoleTypeComparator extends EdoceoComparatorImpl {

    // Internals
    private AdvancedProfile _profile;
    /**
     * Class-wide counter: stateChanged increments it, and getState returns it to every instance.
     */
    private static int _state = 0;

    public RoleTypeComparator( int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource, Locale locale, AdvancedProfile profile ) {
        super( order, cols, filters, dataSource, locale );
        _profile = profile;
        set( order, cols, filters );
    }

    protected RoleTypeComparator( int[] order, int[] cols, Locale locale, AdvancedProfile profile ) {
        super( order, cols, locale );
        _profile = profile;
    }

    protected int getState() {
        return _state;
    }

    public static void stateChanged() {
        _state++;
    }

    public static void sortArray( Object[] array, int[] order, int[] cols, Locale locale, AdvancedProfile profile ) {
        RoleTypeComparator comp = new RoleTypeComparator( order, cols, locale, profile );
        Arrays.sort( array, comp );
    }

    /**
     * Fixed type code; it differs from the 3 returned by RoleComparator.
     */
    public int getType() {
        return 23;
    }

    /**
     * Nulls sort after all roles, and two nulls compare equal.
     */
    public int compare( Object o1, Object o2 ) {
    	if ( o1 == null )
    		return o2 == null ? 0 : 1;

    	if ( o2 == null )
    		return -1;

    	int c = 0;
		for ( int i=0; i<_cols.length; i++ ) {
			// A zero order entry leaves the column out of sorting.
			if ( _order[i] == 0 )
				continue;

            switch ( _cols[i] ) {
                case 40: // role type
                    c = ((Role)o1).getType() - ((Role)o2).getType();
                    break;
            }

			// With role types 4 and 1 and order 1, c is 3 and the result is positive, so the
			// type-1 role sorts first; order -1 reverses that.
			if ( c != 0 )
				return c * _order[i];
		}

        return 0;
    }

    protected Object[] filter( Object[] vals ) {
        Vector matched = new Vector();

        // Pre Process
        ComparatorFilter[] filters = createFilters();

        // Process
        for ( int i=0; i<vals.length; i++ ) {
            boolean match = true;
            for ( int j=0; j<_cols.length; j++ ) {
                // Null or empty filter text sets no condition for that column.
                if ( _filters[j] == null || _filters[j].equals("") )
                    continue;

                Role role = (Role) vals[i];
                switch ( _cols[j] ) {
                    case 40:
                        // Uses the IntegerFilter that createFilters built from the same position's
                        // filter text.
                        match = filters[j].matchInt( role.getType() );
                        break;
                }

                if ( !match )
                    break;
            }

            if ( match )
                matched.add( vals[i] );
        }

        // Copies the matches into a new array, keeping their input order.
        Object[] objs = new Object[matched.size()];
        for ( int i=0; i<matched.size(); i++ )
            objs[i] = matched.get(i);

        return objs;
    }

    protected ComparatorFilter[] createFilters() {
        ComparatorFilter[] filters = new ComparatorFilter[_filters.length];
        for ( int i=0; i<_filters.length; i++ ) {
            switch ( _cols[i] ) {
                case 40:
                    filters[i] = new IntegerFilter( _filters[i] );
                    break;
            }
        }

        return filters;
    }

    /**
     * Accepts an array only if every code is 40; an empty array is accepted.
     */
    protected boolean checkCols( int[] cols ) {
        for ( int i=0; i<cols.length; i++ ) {
            switch ( cols[i] ) {
                case 40:
                    break;
                default:
                    return false;
            }
        }

        return true;
    }


}
