/*
 * Orders and filters TermRequest objects by column codes 175 to 185 and 189 to 198, which reach
 * into the request, its term, its nomination and the nominated user. compare returns the first
 * nonzero column difference, signed by _order. filter keeps the requests that pass every non-empty
 * filter, using the integer, date and boolean filters built by createFilters and substring search
 * for text. Free capacity and waiting-list position come from the profile and are cached per term
 * in two maps that set clears, so each is fetched at most once per term between calls to set.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.Term;
import com.ralnono.edoceo.TermRequest;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.StringUtils;

import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class TermRequestComparator extends EdoceoComparatorImpl {

	/**
	 * Class-wide counter shared by all instances: stateChanged increments it and getState returns
	 * it.
	 */
	private static int _state = 0;

	private Profile _profile;
	
	/**
	 * Map of Integers (freeCapacity for each term)
	 */
	private Map termFreeCapacity = null;
	
	/**
	 * Map of TermRequest[]. Arrays are ordered by creation date.
	 */
	private Map waitingListTermRequests = null;
	
	/**
	 * The locale is taken from profile, so profile must not be null; the later call to set also
	 * creates fresh, empty caches.
	 */
	public TermRequestComparator( int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource, Profile profile ) {
		super( order, cols, filters, dataSource, profile.getLocale() );
		_profile = profile;
		set( order, cols, filters );
	}

	/**
	 * Used by sortArray; it does not call set, so both cache maps start null and the gain methods
	 * create them on first use.
	 */
	protected TermRequestComparator( int[] order, int[] cols, Profile profile ) {
		super( order, cols, profile.getLocale() );
		_profile = profile;
	}
	
	
    /**
     * Clears both per-term caches before the base class applies the new arrays, so a new setup
     * never reuses capacities or waiting-list orders computed earlier.
     */
    public void set(int[] order, int[] cols, String[] filters) {
        // reset the per-term caches
        termFreeCapacity = new HashMap();
        waitingListTermRequests = new HashMap();
        
        super.set(order, cols, filters);
    }

    protected int getState() {
		return _state;
	}

	public static void stateChanged() {
		_state++;
	}

	/**
	 * Sorts array in place with compare; elements must be TermRequest objects or null, and nulls
	 * end up last.
	 */
	public static void sortArray( Object[] array, int[] order, int[] cols, Profile profile ) {
		// Create Comparator
		TermRequestComparator comp = new TermRequestComparator( order, cols, profile );
	
		// Sort the objects
		Arrays.sort( array, comp );
	}

	/**
	 * Fixed type code for this comparator.
	 */
	public int getType() {
		return 21;
	}
	
	/**
	 * Returns the free capacity of term, asking the profile only the first time that Term is seen
	 * and reusing the stored Integer afterwards; ten requests on one term cost a single profile
	 * call per sort.
	 */
	private int gainFreeCapacity(Term term) {
	    // Covers the constructor path that never calls set.
	    if (termFreeCapacity == null) {
	        termFreeCapacity = new HashMap();
	    }
	    int capacity = 0;
	    if (termFreeCapacity.containsKey(term)) {
	        capacity = ((Integer) termFreeCapacity.get(term)).intValue();
	    } else {
	        capacity = _profile.getFreeCapacity(term);
	        termFreeCapacity.put(term, new Integer(capacity));
	    }
	    return capacity;
	}
	
	/**
	 * Calculates order of tr in waiting list of the term.
	 * The order is calculated based on created date.
	 * 
	 * @param term
	 * @param tr
	 * @return order in waiting list
	 */
	private int gainWaitingListOrder(Term term, TermRequest tr) {
	    // Lazy creation for the same reason as in gainFreeCapacity.
	    if (waitingListTermRequests == null) {
	        waitingListTermRequests = new HashMap();
	    }
	    int order = 0;
	    TermRequest[] requests = null;
	    if (waitingListTermRequests.containsKey(term)) {
	        requests = (TermRequest[]) waitingListTermRequests.get(term);
	    } else {
	        // Fetched once per term and kept until set is next called, so every request on the
	        // same term walks the same cached array.
	        requests = _profile.getTermRequestsByDate(term);
	        waitingListTermRequests.put(term, requests);
	    }
	    // The position counts only requests in state 3, starting at 1. For example, with states
	    // [3, 1, 3] the third request gets 2. A request not found in state 3 gets 0.
	    int position = 0;
	    for (int i = 0; i < requests.length; i++) {
	        // state 3: on the waiting list
	        if (requests[i].getState() == TermRequest.STATE_WAIT) {
	            position++;
	            // Requests are matched by ID rather than by object identity.
	            if (requests[i].getID() == tr.getID()) {
	                order = position;
	                break;
	            }
	        }
	    }
	    return order;
	}
	/**
	 * Compare o1 and o2: o1 less -> <0, o1 greater -> >0, equal -> 0.
	 * O1 and o2 must be TermRequest.
	 *
	 */
	public int compare(Object o1, Object o2) {
		// Nulls sort after all requests, and two nulls compare equal.
		if ( o1 == null )
			return o2 == null ? 0 : 1;

		if ( o2 == null )
			return -1;

		int c = 0;
		TermRequest tr1 = (TermRequest)o1;
		TermRequest tr2 = (TermRequest)o2;
		
		// Columns are tried in priority order; c stays 0 between passes because any nonzero value
		// returns at once.
		for ( int i=0; i<_cols.length; i++ ) {
			if ( _order[i] == 0 )
				continue;

			switch ( _cols[i] ) {
				case 175: // request id
					c = tr1.getID() - tr2.getID();
					break;
				case 176: // course id
					c = tr1.getNomination().getCourseID() - tr2.getNomination().getCourseID();
					break;
				case 177: // course title
					// Text columns compare through the locale collator rather than by raw
					// character codes.
					c = _collator.compare( tr1.getNomination().getCourse().getTitle(),
						tr2.getNomination().getCourse().getTitle() );
					break;
				case 178: // term id
					c = tr1.getTermID() - tr2.getTermID();
					break;
				case 179: // start date
					// Start and end dates are compared with DateUtils.compareTo rather than as
					// text.
					c = DateUtils.compareTo( tr1.getTerm().getStartTime(), tr2.getTerm().getStartTime() );
					break;
				case 180: // place
					c = _collator.compare( tr1.getTerm().getPlace(), tr2.getTerm().getPlace() );
					break;
				case 181: // address
					c = _collator.compare( tr1.getTerm().getAddress(), tr2.getTerm().getAddress() );
					break;
				case 182: // state
					c = tr1.getState() - tr2.getState();
					break;
				case 183: // manager id
					c = tr1.getNomination().getManager1().getID() - tr2.getNomination().getManager1().getID();
					break;
				case 184: // nomination id
					c = tr1.getNominationID() - tr2.getNominationID();
					break;
				case 185: // user id
					c = tr1.getNomination().getUser().getID() - tr2.getNomination().getUser().getID();
					break;
				case 189: // waiting list closed
				    // Booleans become 1 or 0, so in ascending order requests whose term has an
				    // open waiting list come before those with a closed one.
				    int wl1 = tr1.getTerm().isWaitingListClosed() ? 1 : 0;
				    int wl2 = tr2.getTerm().isWaitingListClosed() ? 1 : 0;
					c = wl1 - wl2;
					break;
				case 190: // term capacity
					c = tr1.getTerm().getCapacity() - tr2.getTerm().getCapacity();
					break;
				case 191: // free capacity
				    // Cached per term, so sorting many requests of one term asks the profile once.
				    int freeCapacity1 = gainFreeCapacity(tr1.getTerm());
				    int freeCapacity2 = gainFreeCapacity(tr2.getTerm());
					c = freeCapacity1 - freeCapacity2;
					break;
				case 192: // first name
					c = _collator.compare( tr1.getNomination().getUser().getFirstName(), tr2.getNomination().getUser().getFirstName() );
					break;
				case 193: // last name
					c = _collator.compare( tr1.getNomination().getUser().getLastName(), tr2.getNomination().getUser().getLastName() );
					break;
				case 194: // user group
					c = _collator.compare( tr1.getNomination().getUser().getUserGroup().getName(), tr2.getNomination().getUser().getUserGroup().getName() );
					break;
				case 195: // cost centrum
					c = _collator.compare( tr1.getNomination().getUser().getCostCentrum(), tr2.getNomination().getUser().getCostCentrum() );
					break;
				case 196: // end date
					c = DateUtils.compareTo( tr1.getTerm().getEndTime(), tr2.getTerm().getEndTime() );
					break;
				case 197: // dates
					// Compares the formatted start times as text, so the result follows the
					// collator's order of those strings; the end time plays no part here.
					c = _collator.compare( StringUtils.formatDateTime(tr1.getTerm().getStartTime()), StringUtils.formatDateTime(tr2.getTerm().getStartTime()) ); 
					break;
				case 198: // waiting list order
				    // Requests not on the waiting list get 0 and so come before every waiting
				    // request in ascending order, because positions start at 1; positions 0 and 2
				    // give c = -2.
				    int order1 = gainWaitingListOrder(tr1.getTerm(), tr1);
				    int order2 = gainWaitingListOrder(tr2.getTerm(), tr2);
					c = order1 - order2;
					break;
				
			}

			// The sign of _order[i] sets the direction: states 1 and 3 with order -1 give c = -2
			// and a result of 2, so the state-3 request comes first.
			if ( c != 0 )
				return c * _order[i];
		}

		return 0;
	}

	/**
	 * Returns a new array of the requests that pass every non-empty filter, in their input order.
	 */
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

				TermRequest tr = (TermRequest)vals[i];
				switch ( _cols[j] ) {
					case 175:
						match = filters[j].matchInt( tr.getID() );
						break;
					case 176:
						match = filters[j].matchInt( tr.getNomination().getCourseID() );
						break;
					case 177:
						// Text columns lowercase the value with _locale and search it for the
						// filter text as stored, which is not lowercased here.
						if ( tr.getNomination().getCourse().getTitle().toLowerCase(_locale).indexOf( _filters[j] ) == -1 )
							match = false;
						break;
					case 178:
						match = filters[j].matchInt( tr.getTermID() );
						break;
					case 179:
						match = filters[j].matchDate( tr.getTerm().getStartTime() );
						break;
					case 180:
						if ( tr.getTerm().getPlace().toLowerCase(_locale).indexOf( _filters[j] ) == -1 )
							match = false;
						break;
					case 181:
						if ( tr.getTerm().getAddress().toLowerCase(_locale).indexOf( _filters[j] ) == -1 )
							match = false;
						break;
					case 182:
						match = filters[j].matchInt( tr.getState() );
						break;
					case 183:
						match = filters[j].matchInt( tr.getNomination().getManager1().getID() );
						break;
					case 184:
						match = filters[j].matchInt( tr.getNominationID() );
						break;
					case 185:
						match = filters[j].matchInt( tr.getNomination().getUser().getID() );
						break;
					case 189:
						match = filters[j].matchBool( tr.getTerm().isWaitingListClosed() );
						break;
					case 190:
						match = filters[j].matchInt( tr.getTerm().getCapacity() );
						break;
					case 191:
					    // Uses the same cached free capacity as sorting, so the filter and the
					    // sort order agree on it.
					    int freeCapacity = gainFreeCapacity(tr.getTerm());
						match = filters[j].matchInt( freeCapacity );
						break;
					case 192:
						if ( tr.getNomination().getUser().getFirstName().toLowerCase(_locale).indexOf( _filters[j] ) == -1 )
							match = false;
						break;
					case 193:
						if ( tr.getNomination().getUser().getLastName().toLowerCase(_locale).indexOf( _filters[j] ) == -1 )
							match = false;
						break;
					case 194:
						if ( tr.getNomination().getUser().getUserGroup().getName().toLowerCase(_locale).indexOf( _filters[j] ) == -1 )
							match = false;
						break;
					case 195:
						if ( tr.getNomination().getUser().getCostCentrum().toLowerCase(_locale).indexOf( _filters[j] ) == -1 )
							match = false;
						break;
					case 196:
						match = filters[j].matchDate( tr.getTerm().getEndTime() );
						break;
					case 197:
						// The dates column passes if either the start time or the end time matches
						// the date filter.
						match = filters[j].matchDate( tr.getTerm().getStartTime() ) || filters[j].matchDate( tr.getTerm().getEndTime() );
						break;
					case 198:
					    // Requests that are not waiting have order 0, so a filter meant for
					    // waiting positions has to match 0 to keep them.
					    int order = gainWaitingListOrder(tr.getTerm(), tr);
						match = filters[j].matchInt( order );
						break;
				}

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
	 * Builds one filter per position: integer columns get IntegerFilter, the date columns 179, 196
	 * and 197 get DateFilter, and column 189 gets BooleanFilter; text columns stay null because
	 * filter reads their text from _filters.
	 */
	protected ComparatorFilter[] createFilters() {
		ComparatorFilter[] filters = new ComparatorFilter[_filters.length];
		for ( int i=0; i<_filters.length; i++ ) {
			switch ( _cols[i] ) {
				case 175:
				case 176:
				case 178:
				case 182:
				case 183:
				case 184:
				case 185:
				case 190:
				case 191:
				case 198:
					filters[i] = new IntegerFilter( _filters[i] );
					break;
				case 179: 
				case 196:
				case 197:
					try {
						filters[i] = new DateFilter( _filters[i], _locale );
					} catch ( ParseException e ) {
						// A date that fails to parse is logged as a warning, its filter text is
						// replaced with "#error" and an argument-free DateFilter takes its place,
						// so the ParseException does not reach the caller.
						Edoceo.getApp().logWarning( 5, e.getMessage() );
						_filters[i] = "#error";
						filters[i] = new DateFilter();
					}
					break;
				case 189:
					// Column 189 compares against the term's waiting-list-closed flag in filter.
					filters[i] = new BooleanFilter( _filters[i], false );
					break;
			}
		}
		return filters;
	}

	/**
	 * Returns true only when every code is one this class handles; 186 to 188 and any code outside
	 * 175 to 198 return false, and an empty array returns true.
	 */
	protected boolean checkCols( int[] cols ) {
		// Verify Can Handle SortCols and Subject Cols
		for ( int i=0; i<cols.length; i++ ) {
			switch ( cols[i] ) {
				case 175:
				case 176:
				case 177:
				case 178:
				case 179:
				case 180:
				case 181:
				case 182:
				case 183:
				case 184:
				case 185:
				case 189:
				case 190:
				case 191:
				case 192:
				case 193:
				case 194:
				case 195:
				case 196:
				case 197:
				case 198:
					break;
				default:
					return false;
			}

		}

		return true;
	}

}
