/*
 * Sorts and filters CourseGroup objects by a list of column codes, each with a sort direction and
 * an optional filter string. compare walks the columns in order and returns the first non-zero
 * difference, signed by that column's direction. filter keeps only the groups that pass every
 * non-empty filter. It uses IntegerFilter objects from createFilters for the ID and pedagog
 * columns, and case-insensitive substring tests for text. A static counter, raised by stateChanged
 * and returned by getState, is shared by all instances.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.PedagogProfile;
import com.ralnono.edoceo.User;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

public class CGroupComparator extends EdoceoComparatorImpl {
    /**
     * Static, so one stateChanged call changes what getState returns for every instance of this
     * class.
     */
    private static int _state = 0; //Component state...
    private PedagogProfile _profile;
    
    /**
     * _profile is assigned before set is called; the column 122 filter reads it through
     * getPedagog.
     */
    public CGroupComparator(int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource, 
                            Locale locale, PedagogProfile profile) {
        super(order, cols, filters, dataSource, locale);
        _profile = profile;
        set(order, cols, filters);
    }
    
    /**
     * Skips set; sortArray uses it to get a comparator for a single Arrays.sort call.
     */
    protected CGroupComparator(int[] order, int[] cols, Locale locale, PedagogProfile profile) {
        super(order, cols, locale);
        _profile = profile;
    }
    
    protected int getState() {
        return _state;
    }
    
    public static void stateChanged() {
        _state++;
    }
    
    public static void sortArray(Object[] array, int[] order, int[] cols, Locale locale, PedagogProfile profile) {
        CGroupComparator comp = new CGroupComparator(order, cols, locale, profile);
        Arrays.sort(array, comp);
    }
    
    public int getType() {
        return 0;
    }
    
    public int compare(Object o1, Object o2) {
        // Nulls sort after every non-null object; two nulls are equal.
        if (o1==null) return (o2==null ? 0 : 1);
        if (o2==null) return -1;
        int c = 0;
        // Example: cols {50, 49}, order {1, -1}; equal names give 0, then IDs 3 and 7 give -4,
        // times -1 is 4, so o1 sorts after o2.
        for (int i = 0; i<_cols.length; i++) {
            // An order of 0 leaves the column out of sorting; a negative order reverses it.
            if (_order[i]==0) continue;
            CourseGroup cgroup1 = (CourseGroup)o1;
            CourseGroup cgroup2 = (CourseGroup)o2;
            switch (_cols[i]) {
                case 51:
                	c = _collator.compare(cgroup1.getDescription(),cgroup2.getDescription());
                	break;

                case 49:
                	c = cgroup1.getID()-cgroup2.getID();
                	break;
                	
                case 50:
                	c = _collator.compare(cgroup1.getName(),cgroup2.getName());
                	break;
                	
                case 122:
                	//Pedagogs are not compared
                	c = 0;
                	break;
            }
            if (c!=0) return c*_order[i];
        }
        return 0;
    }
    
    protected Object[] filter(Object[] vals) {
        Vector v = new Vector();
        for (int i = 0; i<vals.length; i++) {
            boolean match = true;
            ComparatorFilter[] filters = createFilters();
            //Check all columns if there are any filters...
            for (int j = 0; j<_cols.length; j++) {
                //If there isn't a filter -> continue...
                if (_filters[j]==null || _filters[j].equals("")) continue;
                CourseGroup cgroup = (CourseGroup)vals[i];
                switch (_cols[j]) {
                    case 51:
                    	//ignoring the case
                    	if (cgroup.getDescription().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;
                    	break;
                    	
                    case 49:
                    	match = filters[j].matchInt(cgroup.getID());
                    	break;
                    	
                    case 50:
                    	//ignoring the case
                    	if (cgroup.getName().toLowerCase(_locale).indexOf(_filters[j]) == -1) match = false;
                    	break;
                    	
                	case 122:
                		User[] pdg = _profile.getPedagog(cgroup);
                		// Starts false, so a group with no pedagogs never passes; one matching
                		// pedagog ID is enough.
                		match = false;
                		for (int h=0; h<pdg.length; h++) {
                			match |= filters[j].matchInt(pdg[h].getID());
                		}
                		break;
                }
                //Don't need to check any more filters if an object doesn't match one
                if (!match) break;
            }
            if (match) v.add(vals[i]);
        }
        Object[] objs = new Object[v.size()];
        for (int i = 0; i<v.size(); i++) objs[i] = v.get(i);
        return objs;
    }
    
    /**
     * Builds filters parallel to _filters; only columns 49 and 122 get an IntegerFilter, and the
     * rest stay null.
     */
    protected ComparatorFilter[] createFilters() {
        ComparatorFilter[] filters = new ComparatorFilter[_filters.length];
        for (int i = 0; i<_filters.length; i++) {
            switch (_cols[i]) {
    			case 49:
    			case 122:
    				filters[i] = new IntegerFilter(_filters[i]);
    				break;                	
            }
        }
        return filters;
    }
    
    /**
     * Any code other than 49, 50, 51 or 122 makes the whole list invalid.
     */
    protected boolean checkCols(int[] cols) {
        for (int i = 0; i<cols.length; i++) {            
            switch (cols[i]) {
                case 51:
                case 49:
                case 50:                
                case 122:                
                	break;
                default :
                	return false;
            }
        }
        return true;
    }
}
