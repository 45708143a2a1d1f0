/*
 * Sorts and filters CMIObjective objects for one course by column codes 95 to 98, one column after
 * another. Number and score compare by subtraction and filter through IntegerFilter. Objective ID
 * and status compare with the collator and filter by case-insensitive substring; status uses its
 * text in _locale. getData passes the course ID from the last constructor to the data source.
 * getState returns a static counter that all instances share.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.CMIObjective;
import com.ralnono.edoceo.ManagerProfile;
import com.ralnono.edoceo.application.AppException;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

public class CMIObjectivesComparator extends EdoceoComparatorImpl {
	private static int _state = 0; //Component state...
	private ManagerProfile _profile;

	protected int _courseID;
	
	public int getCourseID() {
		return _courseID;
	}

	public CMIObjectivesComparator(int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource, 
			Locale locale, ManagerProfile profile) {
		super(order, cols, filters, dataSource, locale);
		_profile = profile;
		set(order, cols, filters);
	}

	protected CMIObjectivesComparator(int[] order, int[] cols, Locale locale, ManagerProfile profile) {
		super(order, cols, locale);
		_profile = profile;
	}

	/**
	 * Takes a course ID instead of a profile and sets _dataSource and _filters itself after the
	 * shorter super call; _profile stays null.
	 */
	public CMIObjectivesComparator(int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource,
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
		CMIObjectivesComparator comp = new CMIObjectivesComparator(order, cols, locale, profile);
		Arrays.sort(array, comp);
	}

	public int getType() {
		return 14;
	}
	
	public int compare(Object o1, Object o2) {
		// Nulls sort last; two nulls are equal.
		if(o1 == null) return (o2 == null ? 0: 1);
		if(o2 == null) return -1;
		
		int c = 0;
		// The first column with a non-zero order and a non-zero difference decides. Example:
		// scores 80 and 65 with order -1 give 15 times -1, which is -15, so o1 sorts first.
		for(int i = 0; i < _cols.length; i++) {
			if(_order[i] == 0) continue;
			
			switch(_cols[i]) {
				case 95:
					c = _collator.compare(((CMIObjective)o1).getObjectiveID(), ((CMIObjective)o2).getObjectiveID());
			    	break;
			    
				case 96:
					c = ((CMIObjective)o1).getObjectiveNumber()-((CMIObjective)o2).getObjectiveNumber();
					break;
					
				case 97:
					c = ((CMIObjective)o1).getScore()-((CMIObjective)o2).getScore();
					break;
					
				case 98:
					c = _collator.compare(((CMIObjective)o1).getStatus().toLocalString(_locale),
					                      ((CMIObjective)o2).getStatus().toLocalString(_locale));
			    	break;
			}
			if(c != 0) return c*_order[i];
		}
		return 0;
	}
	
	protected Object[] filter(Object[] vals) {
		Vector v = new Vector();
		// Filters are built once, before the loop, and are indexed in step with _cols and
		// _filters.
		ComparatorFilter[] filters = createFilters();
		
		for(int i = 0; i < vals.length; i++) {
			boolean match = true;
			
			//Check all columns if there are any filters...
			for(int j = 0; j < _cols.length; j++) {
				//If there isn't a filter -> continue...
				if(_filters[j] == null || _filters[j].equals("")) continue;
							
				switch (_cols[j]) {
					case 95:
					  	// Passes only if the objective ID, lowercased in _locale, contains the
					  	// filter text.
					  	if(((CMIObjective)vals[i]).getObjectiveID().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;
					  	break;
					
					case 96:
						match = filters[j].matchInt(((CMIObjective)vals[i]).getObjectiveNumber());
						break;	
						
					case 97:
						match = filters[j].matchInt(((CMIObjective)vals[i]).getScore());
						break;
						
					case 98:
					  	// Status is matched on its localized text, so the same filter string can
					  	// pass or fail depending on _locale.
					  	if(((CMIObjective)vals[i]).getStatus().toLocalString(_locale).toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;	                    	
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
	 * Columns 95, 96 and 97 get an IntegerFilter; column 98 keeps a null entry.
	 */
	protected ComparatorFilter[] createFilters() {
		ComparatorFilter[] filters = new ComparatorFilter[_filters.length];
		for(int i = 0; i < _filters.length; i++) {
			switch(_cols[i]) {
				case 95:
				case 96:
				case 97:
					filters[i] = new IntegerFilter(_filters[i]);
					break;
			}
		}
		return filters;
	}
	
	/**
	 * Any code outside 95 to 98 makes the whole list invalid.
	 */
	protected boolean checkCols(int[] cols) {
		for(int i = 0; i < cols.length; i++) {
			switch(cols[i]) {
				case 95:
				case 96:
				case 97:
				case 98:
					break;
				default:
					return false;
			}
		}
		return true;
	}

	/**
	 * Asks for type 14 objects limited to _courseID; with the profile constructors _courseID keeps
	 * its default of 0.
	 */
	protected Object[] getData() throws AppException {
		return _dataSource.getComparatorData(getType(), _courseID);
	}
}
