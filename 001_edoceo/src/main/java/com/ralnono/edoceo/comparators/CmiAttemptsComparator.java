/*
 * Sorts and filters CMIAttempt objects for one course by column codes 81 to 86: attempt number,
 * score, time, status, lesson location and number of tries. Integer columns compare by subtraction
 * and filter through IntegerFilter. Time, status and location compare as text with the collator
 * and filter by case-insensitive substring; status uses its localized text. getData passes the
 * course ID from the last constructor to the data source. A static counter returned by getState is
 * shared by all instances.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.CMIAttempt;
import com.ralnono.edoceo.ManagerProfile;
import com.ralnono.edoceo.application.AppException;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

public class CmiAttemptsComparator extends EdoceoComparatorImpl {
	private static int _state = 0; //Component state...
	private ManagerProfile _profile;

	protected int _courseID;
	
	public int getCourseID() {
		return _courseID;
	}


	public CmiAttemptsComparator(int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource, 
			Locale locale, ManagerProfile profile) {
		super(order, cols, filters, dataSource, locale);
		_profile = profile;
		set(order, cols, filters);
	}

	/**
	 * Skips set; sortArray builds this bare form for one Arrays.sort call.
	 */
	protected CmiAttemptsComparator(int[] order, int[] cols, Locale locale, ManagerProfile profile) {
		super(order, cols, locale);
		_profile = profile;        
	}

	/**
	 * Takes a course ID instead of a profile and sets _dataSource and _filters itself; _profile
	 * stays null.
	 */
	public CmiAttemptsComparator(int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource,
		Locale locale, int courseID) {
		super(order, cols, locale);
		
		_dataSource = dataSource;
		_filters = filters;
		
		_courseID = courseID;
		
		set(order, cols, filters);
	}

	protected int getState() {
		return _state;
	}

	public static void stateChanged() {
		_state++;
	}
	
	public static void sortArray(Object[] array, int[] order, int[] cols, Locale locale, ManagerProfile profile) {
		CmiAttemptsComparator comp = new CmiAttemptsComparator(order, cols, locale, profile);
		Arrays.sort(array, comp);
	}

	public int getType() {
		return 12;
	}
	
	public int compare(Object o1, Object o2) {
		// Nulls sort after non-null attempts; two nulls are equal.
		if(o1 == null) return (o2 == null ? 0: 1);
		if(o2 == null) return -1;
		
		int c = 0;
		// Example: cols {82, 81}, order {-1, 1}; equal scores give 0, then attempt numbers 2 and 5
		// give -3, so o1 sorts first.
		for(int i = 0; i < _cols.length; i++) {
			if(_order[i] == 0) continue;
			
			switch(_cols[i]) {
				case 81:
					c = ((CMIAttempt)o1).getAttemptNumber()-((CMIAttempt)o2).getAttemptNumber();
					break;
					
				case 82:
					c = ((CMIAttempt)o1).getScore()-((CMIAttempt)o2).getScore();
					break;
					
				// The time is compared as a string through the collator, not as a number.
				case 83:
				    //Time
					c = _collator.compare(((CMIAttempt)o1).getTime(),
										  ((CMIAttempt)o2).getTime());
					break;
					
				case 84:
				    //Status
					c = _collator.compare(((CMIAttempt)o1).getStatus().toLocalString(_locale), 
										  ((CMIAttempt)o2).getStatus().toLocalString(_locale));
					break;

				case 85:
				    //Location
					c = _collator.compare(((CMIAttempt)o1).getLessonLocation(),
										  ((CMIAttempt)o2).getLessonLocation());
					break;
					
				case 86:
					c = ((CMIAttempt)o1).getNumOfTries()-((CMIAttempt)o2).getNumOfTries();
					break;
			}
			if(c != 0) return c*_order[i];
		}
		return 0;
	}
	
	protected Object[] filter(Object[] vals) {
		Vector v = new Vector();
		// Built once and indexed like _cols, so filters[j] belongs to column _cols[j].
		ComparatorFilter[] filters = createFilters();
		
		for(int i = 0; i < vals.length; i++) {
			boolean match = true;
			
			//Check all columns if there are any filters...
			for(int j = 0; j < _cols.length; j++) {
				//If there isn't a filter -> continue...
				if(_filters[j] == null || _filters[j].equals("")) continue;
							
				switch (_cols[j]) {
					case 81:
						match = filters[j].matchInt(((CMIAttempt)vals[i]).getAttemptNumber());
						break;	
						
					case 82:
						match = filters[j].matchInt(((CMIAttempt)vals[i]).getScore());
						break;
						
					case 83:
					  	// Time, status and location pass only when their text, lowercased in
					  	// _locale, contains the filter string.
					  	if(((CMIAttempt)vals[i]).getTime().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;
					  	break;
						
					case 84:
					  	if(((CMIAttempt)vals[i]).getStatus().toLocalString(_locale).toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;	                    	
					  	break;

					case 85:
					  	if(((CMIAttempt)vals[i]).getLessonLocation().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;	                    
					  	break;	
				  
					case 86:
						match = filters[j].matchInt(((CMIAttempt)vals[i]).getNumOfTries());
						break;	
				}
			//Do not need to check any more filters if an object doesn't match one
			if (!match) break;
			}
			
			// Kept attempts stay in their input order.
			if (match) v.add(vals[i]);
		}
	
		Object[] objs = new Object[v.size()];
		for(int i = 0; i < v.size(); i++) objs[i] = v.get(i);
		
		return objs;
	}
	
	/**
	 * Only columns 81, 82 and 86 get an IntegerFilter; text columns keep null entries, and filter
	 * does not call them.
	 */
	protected ComparatorFilter[] createFilters() {
		ComparatorFilter[] filters = new ComparatorFilter[_filters.length];
		for(int i = 0; i < _filters.length; i++) {
			switch(_cols[i]) {
				case 81:
				case 82:
				case 86:
					filters[i] = new IntegerFilter(_filters[i]);
					break;
			}
		}
		return filters;
	}
	
	/**
	 * Any code outside 81 to 86 makes the whole list invalid.
	 */
	protected boolean checkCols(int[] cols) {
		for(int i = 0; i < cols.length; i++) {
			switch(cols[i]) {
				case 81:
				case 82:
				case 83:
			  	case 84:
				case 85:
				case 86:	
					break;
				default:
					return false;
			}
		}
		return true;
	}

	/**
	 * Requests type 12 objects for _courseID, which is 0 when a profile constructor was used.
	 */
	protected Object[] getData() throws AppException {
		return _dataSource.getComparatorData(getType(), _courseID);
	}
}
