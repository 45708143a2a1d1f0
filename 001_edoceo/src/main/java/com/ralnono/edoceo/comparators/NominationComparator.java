/*
 * Sorts and filters arrays of Nomination objects by a list of numeric column codes, each naming a
 * field of the nomination, its user, its managers, its course or its term. compare walks the
 * columns in order and returns the first non-zero difference, signed by the matching order entry.
 * filter keeps the elements that pass every non-blank filter string. It uses the typed filter
 * objects from createFilters for numeric, date and boolean columns, and lower-case substring tests
 * for text columns. Related course, term and user objects are fetched lazily into instance fields
 * that both methods reset before use, and a static counter bumped by stateChanged is shared by all
 * instances.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.Term;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.utils.DateUtils;
import com.ralnono.edoceo.utils.StringUtils;

import java.text.ParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

public class NominationComparator 
		extends
			EdoceoComparatorImpl
{
	/**
	 * Shared by every NominationComparator; stateChanged increments it and getState reports it, so
	 * the value only ever grows.
	 */
	private static int _state = 0;
	
	/**
	 * Supplies the course lookup, blank terms for nominations without one, and the ID used by the
	 * deletable column.
	 */
	private Profile _profile;
	/**
	 * Integer IDs of the profile's users, filled only for an AdvancedProfile and otherwise null;
	 * filter reads it for column 174.
	 */
	private Set users = null;
	/**
	 * Scratch slots for the related objects of the pair being compared (only the 1 fields during
	 * filtering); null means not fetched yet.
	 */
	private CourseObject sortCourseObject1 = null, sortCourseObject2 = null;
	private Term sortTerm1 = null, sortTerm2 = null;
	private User sortUser1 = null, sortUser2 = null;
	
	
	/**
	 * Besides the base setup, this passes order, columns and filters to set and builds the user ID
	 * set.
	 */
	public NominationComparator( int[] order,
								 int[] cols,
								 String[] filters,
								 ComparatorDataSource dataSource,
								 Locale locale,
								 Profile profile )
	{
		super( order, cols, filters, dataSource, locale );
		_profile = profile;
		set( order, cols, filters );
		setUsers();
	}

	/**
	 * Lighter constructor without filters or data source, used by sortArray for a one-off sort.
	 */
	protected NominationComparator( int[] order, 
							  	 int[] cols, 
							  	 Locale locale,
							  	 Profile profile )
	{
		super( order, cols, locale );
		_profile = profile;
		setUsers();
	}
	
	/**
	 * Each user's ID is stored as an Integer in a HashSet, so membership tests in filter are hash
	 * lookups rather than scans.
	 */
	private void setUsers()
	{
		if ( _profile instanceof AdvancedProfile )
		{
			users = new HashSet();
			User[] u = ((AdvancedProfile)_profile).getUsers();
			for ( int i=0; i<u.length; i++ )
				users.add( new Integer(u[i].getID()) );
		}
	}
	
	protected int getState()
	{
		return _state;
	}
	
	/**
	 * Because the field is static, every instance sees the new count through getState.
	 */
	public static void stateChanged()
	{
		_state++;
	}
	
	/**
	 * Sorts the given array in place with a throwaway comparator; no filtering is done.
	 */
	public static void sortArray( Object[] array,
								  int[] order, 
								  int[] cols, 
								  Locale locale,
								  Profile profile )
	{
		NominationComparator comp = new NominationComparator( order, cols, locale, profile );
		Arrays.sort( array, comp );
	}
	
	public int getType()
	{
		return 20;
	}
	
	/**
	 * A nomination without a term gets a new term from the profile, so the term columns read
	 * fields of an object instead of null.
	 */
	private void gainTerms( Nomination n1, Nomination n2 )
	{
		sortTerm1 = n1.getTerm();
		if ( sortTerm1 == null )
			sortTerm1 = _profile.createTerm();
		sortTerm2 = n2.getTerm();
		if ( sortTerm2 == null )
			sortTerm2 = _profile.createTerm();
	}

	/**
	 * Courses are looked up by ID in the profile rather than taken from the nomination.
	 */
	private void gainCourses( Nomination n1, Nomination n2 )
	{
		sortCourseObject1 = _profile.getCourseInDomain( n1.getCourseID() );
		sortCourseObject2 = _profile.getCourseInDomain( n2.getCourseID() );
	}

	private void gainUsers( Nomination n1, Nomination n2 )
	{
		sortUser1 = n1.getUser();
		sortUser2 = n2.getUser();
	}
	
	/**
	 * Nulls sort after every nomination whatever the order: compare(null, x) is 1 and compare(x,
	 * null) is -1.
	 */
	public int compare( Object o1, Object o2 )
	{
		if ( o1 == null )
			return o2 == null ? 0:1;
		if ( o2 == null )
			return -1;

		int c = 0;
		Nomination n1 = (Nomination)o1;
		Nomination n2 = (Nomination)o2;
		// Clears the previous pair's related objects; each gain method then fills both sides at
		// most once per call, however many columns read them.
		sortCourseObject1 = null;
		sortCourseObject2 = null;
		sortTerm1 = null;
		sortTerm2 = null;
		sortUser1 = null;
		sortUser2 = null;
		
		// Columns act as tie-breakers in array order. For example, cols {139, 140} with order {1,
		// -1} sort by last name ascending and, only for equal last names, by first name
		// descending.
		for ( int i=0; i<_cols.length; i++ )
		{
			// An order entry of 0 or 174 leaves the column out; any other entry multiplies the
			// difference, so a negative entry reverses it.
			if ( _order[i] == 0 || _order[i] == 174 )
				continue;
			switch ( _cols[i] )
			{
				case 137: // nomination id
					c = n1.getID() - n2.getID();
					break;
				case 138: // user id
					if ( sortUser1 == null )
						gainUsers( n1, n2 );
					c = sortUser1.getID() - sortUser2.getID();
					break;
				case 139: // user last name
					if ( sortUser1 == null )
						gainUsers( n1, n2 );
					c = _collator.compare( sortUser1.getLastName(), sortUser2.getLastName() );
					break;
				case 140: // user first name
					if ( sortUser1 == null )
						gainUsers( n1, n2 );
					c = _collator.compare( sortUser1.getFirstName(), sortUser2.getFirstName() );
					break;
				case 141: // course id
					c = n1.getCourseID() - n2.getCourseID();
					break;
				case 142: // course title
					if ( sortCourseObject1 == null )
						gainCourses( n1, n2 );
					c = _collator.compare( sortCourseObject1.getTitle(), sortCourseObject2.getTitle() );
					break;
				case 143: // term id
					if ( sortTerm1 == null )
						gainTerms( n1, n2 );
					c = sortTerm1.getID() - sortTerm2.getID();
					break;
				case 144: // term start time
					if ( sortTerm1 == null )
						gainTerms( n1, n2 );
					c = DateUtils.compareTo( sortTerm1.getStartTime(), sortTerm2.getStartTime() );
					break;
				case 145: // term end time
					if ( sortTerm1 == null )
						gainTerms( n1, n2 );
					c = DateUtils.compareTo( sortTerm1.getEndTime(), sortTerm2.getEndTime() );
					break;
				case 146: // term capacity
					if ( sortTerm1 == null )
						gainTerms( n1, n2 );
					c = sortTerm1.getCapacity() - sortTerm2.getCapacity();
					break;
				case 147: // state
					c = n1.getState() - n2.getState();
					break;
				case 148: // manager 1 id
					// Manager columns read the manager objects straight from the nominations,
					// without caching.
					c = n1.getManager1().getID() - n2.getManager1().getID();
					break;
				case 149: // manager 1 last name
					c = _collator.compare( n1.getManager1().getLastName(), n2.getManager1().getLastName() );
					break;
				case 150: // manager 1 first name
					c = _collator.compare( n1.getManager1().getFirstName(), n2.getManager1().getFirstName() );
					break;
				case 151: // manager 2 id
					c = n1.getManager2().getID() - n2.getManager2().getID();
					break;
				case 152: // manager 2 last name
					c = _collator.compare( n1.getManager2().getLastName(), n2.getManager2().getLastName() );
					break;
				case 153: // manager 2 first name
					c = _collator.compare( n1.getManager2().getFirstName(), n2.getManager2().getFirstName() );
					break;
				case 154: // priority
					c = n1.getPriotity() - n2.getPriotity();
					break;
				case 155: // mandatory
					// Equal flags give 0; otherwise the mandatory one comes first in ascending
					// order. If n1 is mandatory and n2 is not, c is -1, which becomes 1 under
					// order -1.
					if ( !(n1.isMandatory() ^ n2.isMandatory()) )
						c = 0;
					else if ( n1.isMandatory() )
						c = -1;
					else
						c = 1;
					break;
				case 156: // creation time
					c = DateUtils.compareTo( n1.getCreateNomination(), n2.getCreateNomination() );
                    break;
                case 157: // last operation
                    c = DateUtils.compareTo( n1.getLastOperation(), n2.getLastOperation() );
                    break;					
				case 164: // user group name
					if ( sortUser1 == null )
						gainUsers( n1, n2 );
					c = _collator.compare( sortUser1.getUserGroup().getName(), sortUser2.getUserGroup().getName() );
					break;
				case 165: // user cost centre
					if ( sortUser1 == null )
						gainUsers( n1, n2 );
					c = _collator.compare( sortUser1.getCostCentrum(), sortUser2.getCostCentrum() );
					break;
				case 166: // deletable by current user
					// Uses the same ordering as the mandatory column, asking each nomination
					// whether the profile's ID may delete it.
					if ( !(n1.isDeletableByUser(_profile.getID()) ^ n2.isDeletableByUser(_profile.getID())) )
						c = 0;
					else if ( n1.isDeletableByUser(_profile.getID()) )
						c = -1;
					else
						c = 1;
					break;
				case 167: // course interaction
					if ( sortCourseObject1 == null )
						gainCourses( n1, n2 );
					c = sortCourseObject1.getInteraction() - sortCourseObject2.getInteraction();
					break;
				case 168: // course code
					if ( sortCourseObject1 == null )
						gainCourses( n1, n2 );
					c = _collator.compare( sortCourseObject1.getCode(), sortCourseObject2.getCode() );
					break;
				case 170: // term address
					if ( sortTerm1 == null )
						gainTerms( n1, n2 );
					c = _collator.compare( sortTerm1.getAddress(), sortTerm2.getAddress() );
					break;
				case 171: // term place
					if ( sortTerm1 == null )
						gainTerms( n1, n2 );
					c = _collator.compare( sortTerm1.getPlace(), sortTerm2.getPlace() );
					break;
				case 172: // term date string
					if ( sortTerm1 == null )
						gainTerms( n1, n2 );
					// Unlike column 144, this orders by the formatted start-time text, not by the
					// timestamp.
					c = _collator.compare( StringUtils.formatDateTime(sortTerm1.getStartTime()), 
											StringUtils.formatDateTime(sortTerm2.getStartTime()) );
					break;
				case 173: // term place and address
					if ( sortTerm1 == null )
						gainTerms( n1, n2 );
					// Place and address are joined into one string per term and compared as a
					// whole.
					c = _collator.compare( sortTerm1.getPlace() + sortTerm1.getAddress(), 
											sortTerm2.getPlace() + sortTerm2.getAddress() );
					break;
			}
			// The first column with a difference decides; if every column ties, the nominations
			// count as equal.
			if ( c != 0 )
				return c * _order[i];
		}
		return 0;
	}
	
	/**
	 * Single-element versions of the gain methods, used by filter, which looks at one nomination
	 * at a time.
	 */
	private void gainTerm( Nomination n1 )
	{
		sortTerm1 = n1.getTerm();
		if ( sortTerm1 == null )
			sortTerm1 = _profile.createTerm();
	}

	private void gainCourse( Nomination n1 )
	{
		sortCourseObject1 = _profile.getCourseInDomain( n1.getCourseID() );
	}

	private void gainUser( Nomination n1 )
	{
		sortUser1 = n1.getUser();
	}
	
	/**
	 * A nomination is kept only if it passes every column with a non-blank filter; the first
	 * failing column stops further checks for that element.
	 */
	protected Object[] filter( Object[] vals )
	{
		Vector v = new Vector();
		// Built once per call and indexed like _filters, so filters[j] belongs to column _cols[j].
		ComparatorFilter[] filters = createFilters();

		for ( int i=0; i<vals.length; i++ )
		{
			boolean match = true;
			for ( int j=0; j<_cols.length; j++ )
			{
				if ( StringUtils.isBlank(_filters[j]) )
					continue;
				
				Nomination nom = (Nomination)vals[i];
				// Reset for each column, so related objects are always fetched for the current
				// nomination.
				sortCourseObject1 = null;
				sortTerm1 = null;
				sortUser1 = null;
				switch ( _cols[j] )
				{
					case 137:
						match = filters[j].matchInt( nom.getID() );
						break;
					case 138:
						if ( sortUser1 == null )
							gainUser( nom );
						match = filters[j].matchInt( sortUser1.getID() );
						break;
					case 139:
						if ( sortUser1 == null )
							gainUser( nom );
						// Text columns lower-case the field with the comparator's locale and
						// search for the filter string as given, so a match needs lower-case
						// filter text.
						if ( sortUser1.getLastName().toLowerCase(_locale).indexOf(_filters[j]) == -1 )
							match = false;
						break;
					case 140:
						if ( sortUser1 == null )
							gainUser( nom );
						if ( sortUser1.getFirstName().toLowerCase(_locale).indexOf(_filters[j]) == -1 )
							match = false;
						break;
					case 141:
						match = filters[j].matchInt( nom.getCourseID() );
						break;
					case 142:
						if ( sortCourseObject1 == null )
							gainCourse( nom );
						if ( sortCourseObject1.getTitle().toLowerCase(_locale).indexOf(_filters[j]) == -1 )
							match = false;
						break;
					case 143:
						if ( sortTerm1 == null )
							gainTerm( nom );
						match = filters[j].matchInt( sortTerm1.getID() );
						break;
					case 144:
						if ( sortTerm1 == null )
							gainTerm( nom );
						match = filters[j].matchDate( sortTerm1.getStartTime() );
						break;
					case 145:
						if ( sortTerm1 == null )
							gainTerm( nom );
						match = filters[j].matchDate( sortTerm1.getEndTime() );
						break;
					case 146:
						if ( sortTerm1 == null )
							gainTerm( nom );
						match = filters[j].matchInt( sortTerm1.getCapacity() );
						break;
					case 147:
						match = filters[j].matchInt( nom.getState() );
						break;
					case 148:
						match = filters[j].matchInt( nom.getManager1().getID() );
						break;
					case 149:
						if ( nom.getManager1().getLastName().toLowerCase(_locale).indexOf(_filters[j]) == -1 )
							match = false;
						break;
					case 150:
						if ( nom.getManager1().getFirstName().toLowerCase(_locale).indexOf(_filters[j]) == -1 )
							match = false;
						break;
					case 151:
						match = filters[j].matchInt( nom.getManager2().getID() );
						break;
					case 152:
						if ( nom.getManager2().getLastName().toLowerCase(_locale).indexOf(_filters[j]) == -1 )
							match = false;
						break;
					case 153:
						if ( nom.getManager2().getFirstName().toLowerCase(_locale).indexOf(_filters[j]) == -1 )
							match = false;
						break;
					case 154:
						match = filters[j].matchInt( nom.getPriotity() );
						break;
					case 155:
						match = filters[j].matchBool( nom.isMandatory() );
						break;
					case 156:
						match = filters[j].matchDate( nom.getCreateNomination() );
						break;
	                 case 157:
	                    match = filters[j].matchDate( nom.getLastOperation() );
	                    break;
					 case 164:
						if ( sortUser1 == null )
							gainUser( nom );
						if ( sortUser1.getUserGroup().getName().toLowerCase(_locale).indexOf(_filters[j]) == -1 )
							match = false;
						break;
					 case 165:
   						if ( sortUser1 == null )
   							gainUser( nom );
   						if ( sortUser1.getCostCentrum().toLowerCase(_locale).indexOf(_filters[j]) == -1 )
   							match = false;
   						break;
					 case 166:
						match = filters[j].matchBool( nom.isDeletableByUser(_profile.getID()) );
						break;
					 case 167:
						if ( sortCourseObject1 == null )
							gainCourse( nom );
						match = filters[j].matchInt( sortCourseObject1.getInteraction() );
						break;
					 case 168:
						if ( sortCourseObject1 == null )
							gainCourse( nom );
						if ( sortCourseObject1.getCode().toLowerCase(_locale).indexOf(_filters[j]) == -1 )
							match = false;
						break;
					 case 170:
						if ( sortTerm1 == null )
							gainTerm( nom );
						if ( sortTerm1.getAddress().toLowerCase(_locale).indexOf(_filters[j]) == -1 )
							match = false;
						break;
					 case 171:
						if ( sortTerm1 == null )
							gainTerm( nom );
						if ( sortTerm1.getPlace().toLowerCase(_locale).indexOf(_filters[j]) == -1 )
							match = false;
						break;

					 case 172:
	                     if ( sortTerm1 == null )
					            gainTerm( nom );
	                     // Passes if the date filter accepts either the term's start time or its
	                     // end time.
	                     match = filters[j].matchDate( sortTerm1.getStartTime() ) || filters[j].matchDate( sortTerm1.getEndTime() );
						break;
					 case 173:
						if ( sortTerm1 == null )
							gainTerm( nom );
						// The filter text must appear in the place or in the address.
						if ( sortTerm1.getPlace().toLowerCase(_locale).indexOf(_filters[j]) == -1 &&
							 sortTerm1.getAddress().toLowerCase(_locale).indexOf(_filters[j]) == -1 )
							match = false;
						break;
						// Without an AdvancedProfile, users is null and match stays true, so this
						// column then passes every nomination.
						case 174: // user managed by the profile
							if ( users != null )
							{
								if ( sortUser1 == null )
										gainUser(nom);
								match = users.contains( new Integer(sortUser1.getID()) );
							}
							break;
				}
				if ( !match )
					break;
			}
			if ( match )
				v.add( vals[i] );
		}
		// Kept elements stay in their input order.
		Object[] objs = new Object[v.size()];
		for ( int i=0; i<v.size(); i++ )
			objs[i] = v.get(i);
		return objs;
	}
	
	/**
	 * Only numeric, date and boolean columns get a filter object; text columns leave a null slot
	 * because filter tests their strings directly.
	 */
	protected ComparatorFilter[] createFilters()
	{
		ComparatorFilter[] filters = new ComparatorFilter[_filters.length];
		for ( int i=0; i<_filters.length; i++ )
		{
			switch ( _cols[i] )
			{
				case 156:
				case 144:
				case 145:
                case 157:
					try
					{
						filters[i] = new DateFilter( _filters[i], _locale );
					}
					catch ( ParseException e )
					{
						// An unparsable date filter is logged and its text replaced by #error. A
						// DateFilter from the no-argument constructor takes its place, so the
						// filter pass can continue.
						Edoceo.getApp().logWarning( 5, e.getMessage() );
						_filters[i] = "#error";
						filters[i] = new DateFilter();
					}
					break;
				case 137:
				case 138:
				case 148:
				case 151:
				case 154:
				case 141:
				case 146:
				case 143:
				case 147:
				case 167:
				case 174:
					filters[i] = new IntegerFilter( _filters[i] );
					break;
				case 155:
				case 166:
					filters[i] = new BooleanFilter( _filters[i], true );
					break;
			}
		}
		return filters;
	}

	/**
	 * Accepts the array only if every code is one this class handles; an empty array passes.
	 */
	protected boolean checkCols( int[] cols )
	{
		for ( int i=0; i<cols.length; i++ )
		{
			switch ( cols[i] )
			{
				case 137:
				case 138:
				case 139:
				case 140:
				case 141:
				case 142:
				case 143:
				case 144:
				case 145:
				case 146:
				case 147:
				case 148:
				case 149:
				case 150:
				case 151:
				case 152:
				case 154:
				case 153:
				case 155:
				case 156:
				case 157:
				case 164:
				case 165:
				case 166:
				case 167:
				case 168:
				case 170:
				case 171:
				case 172:
				case 173:
				case 174:
					break;
				default:
					return false;
			}
		}
		return true;
	}
}
