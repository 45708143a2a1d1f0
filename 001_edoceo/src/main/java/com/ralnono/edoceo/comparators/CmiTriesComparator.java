/*
 * Sorts and filters CMITry objects belonging to one course and attempt, by column codes 87 to 90.
 * Try number and score compare by subtraction and filter through IntegerFilter. Status and time
 * compare as text with the collator and filter by case-insensitive substring. getData sends both
 * IDs to the data source as one array. A static counter returned by getState is shared by all
 * instances.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.CMITry;
import com.ralnono.edoceo.ManagerProfile;
import com.ralnono.edoceo.application.AppException;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

public class CmiTriesComparator extends EdoceoComparatorImpl {
	
	private static int _state = 0; //Component state...
	private ManagerProfile _profile;

	protected int _courseID;
	protected int _attemptID;

	/**
	 * Returns a new two-element array, course ID first, in the same order getData sends.
	 */
	public int[] getObjectIDs() {
		int id[]={_courseID,_attemptID};
		return id;
	}

	public CmiTriesComparator(int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource, 
			Locale locale, ManagerProfile profile) {
		super(order, cols, filters, dataSource, locale);
		_profile = profile;
		set(order, cols, filters);
	}

	protected CmiTriesComparator(int[] order, int[] cols, Locale locale, ManagerProfile profile) {
		super(order, cols, locale);
		_profile = profile;        
	}

	/**
	 * Takes the course and attempt IDs instead of a profile, and sets _dataSource and _filters
	 * itself; _profile stays null.
	 */
	public CmiTriesComparator(int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource,
		Locale locale, int courseID, int attemptID) {
		super(order, cols, locale);
		
		_dataSource = dataSource;
		_filters = filters;
		
		_courseID = courseID;
		_attemptID = attemptID;
		
		set(order, cols, filters);
	}

	protected int getState() {
		return _state;
	}

	public static void stateChanged() {
		_state++;
	}
	
	public static void sortArray(Object[] array, int[] order, int[] cols, Locale locale, ManagerProfile profile) {
		CmiTriesComparator comp = new CmiTriesComparator(order, cols, locale, profile);
		Arrays.sort(array, comp);
	}

	public int getType() {
		return 13;
	}
	
	public int compare(Object o1, Object o2) {
		// Nulls sort last; two nulls are equal.
		if(o1 == null) return (o2 == null ? 0: 1);
		if(o2 == null) return -1;
		
		int c = 0;
		// Example: try numbers 4 and 1 with order 1 give 3, so o1 sorts after o2; with order -1 it
		// sorts first.
		for(int i = 0; i < _cols.length; i++) {
			if(_order[i] == 0) continue;
			
			switch(_cols[i]) {
				case 87:
					c = ((CMITry)o1).getTryNumber()-((CMITry)o2).getTryNumber();
					break;
					
				case 88:
					c = ((CMITry)o1).getScore()-((CMITry)o2).getScore();
					break;
					
				case 89:
				    //Status
					c = _collator.compare(((CMITry)o1).getStatus().toLocalString(_locale), 
										  ((CMITry)o2).getStatus().toLocalString(_locale));
					break;
					
				case 90:
				    //Time
					c = _collator.compare(((CMITry)o1).getTime(),
										  ((CMITry)o2).getTime());
					break;
			}
			if(c != 0) return c*_order[i];
		}
		return 0;
	}
	
	protected Object[] filter(Object[] vals) {
		Vector v = new Vector();
		ComparatorFilter[] filters = createFilters();
		
		for(int i = 0; i < vals.length; i++) {
			boolean match = true;
			
			//Check all columns if there are any filters...
			for(int j = 0; j < _cols.length; j++) {
				//If there isn't a filter -> continue...
				if(_filters[j] == null || _filters[j].equals("")) continue;
							
				switch (_cols[j]) {
					case 87:
						match = filters[j].matchInt(((CMITry)vals[i]).getTryNumber());
						break;
						
					case 88:
						match = filters[j].matchInt(((CMITry)vals[i]).getScore());
						break;

					case 89:
					  	// Status passes only when its localized text, lowercased in _locale,
					  	// contains the filter string.
					  	if(((CMITry)vals[i]).getStatus().toLocalString(_locale).toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;	                    	
					  	break;

					case 90:
					  	if(((CMITry)vals[i]).getTime().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;	                    	
					  	break;
				}
			//Do not need to check any more filters if an object doesn't match one
			if (!match) break;
			}
			
			if (match) v.add(vals[i]);
		}
	
		Object[] objs = new Object[v.size()];
		for(int i = 0; i < v.size(); i++) objs[i] = v.get(i);
		
		return objs;
	}
	
	/**
	 * Columns 87 and 88 get an IntegerFilter; status and time keep null entries.
	 */
	protected ComparatorFilter[] createFilters() {
		ComparatorFilter[] filters = new ComparatorFilter[_filters.length];
		for(int i = 0; i < _filters.length; i++) {
			switch(_cols[i]) {
				case 87:
				case 88:
					filters[i] = new IntegerFilter(_filters[i]);					
			}
		}
		return filters;
	}
	
	/**
	 * Any code outside 87 to 90 makes the whole list invalid.
	 */
	protected boolean checkCols(int[] cols) {
		for(int i = 0; i < cols.length; i++) {
			switch(cols[i]) {
				case 87:
				case 88:
				case 89:
				case 90:
					break;
				default:
					return false;
			}
		}
		return true;
	}

	protected Object[] getData() throws AppException {
		// Both IDs go in one array, course first; with the profile constructors both are 0.
		int[] id = {_courseID,_attemptID};
		return _dataSource.getComparatorData(getType(), id);
	}
}
