/*
 * Orders and filters FAQ entries by up to three column codes: 32 compares IDs numerically, while
 * 33 compares the group and 34 the question joined to the answer, both through the collator. Each
 * position i pairs _cols[i] with a direction _order[i] and a filter string _filters[i]. filter
 * keeps an entry only when every non-empty filter matches, and IDs are matched through
 * IntegerFilter objects from createFilters. getState reports a static counter that stateChanged
 * raises.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.FAQ;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

/**
 * FAQ comparator
 *
 */
public class FAQComparator extends EdoceoComparatorImpl {
   // static state counter, incremented on every change
	private static int _state = 0;
	
	/**
	    * Constructor.
	    */
    public FAQComparator(int[] order, int[] cols, String[] filters,
      ComparatorDataSource dataSource, Locale locale) {
      // Once the superclass is built, set is called again with the same order, column and filter
      // arrays.
      super(order, cols, filters, dataSource, locale);
      set(order, cols, filters);
    }

	protected FAQComparator(int[] order, int[] cols, Locale locale) {
		super(order, cols, locale);
	}
		
	protected int getState() {
		return _state;
	}
	
	public static void stateChanged() {
		_state++;
	}

	/**
	 * Sorts the array in place, using a comparator built without filters or a data source.
	 */
	public static void sortArray(Object[] array, int[] order, int[] cols, Locale locale) {
		FAQComparator comp = new FAQComparator(order, cols, locale);
		Arrays.sort(array, comp);
	}
	
	public int getType() {
		return 2;
	}

	/**
	 * Columns are tried in turn until one differs, and that result is multiplied by _order[i];
	 * with _order {0,-1} and _cols {32,33}, the ID is skipped and groups are compared in reverse.
	 */
	public int compare(Object o1, Object o2) {
		// nulls are considered greater
		if (o1 == null)
			return (o2 == null) ? 0 : 1;
		if (o2 == null)
			return -1;
		
		int c=0;
		for (int i=0; i<_cols.length; i++) {
			if (_order[i]==0)
				continue;
			
			switch (_cols[i] ) {
				// id
				case 32:
					c = ((FAQ)o1).getID()-((FAQ)o2).getID();
					break;
				// group
				case 33:
					c = _collator.compare(
						((FAQ)o1).getGroup(),
						((FAQ)o2).getGroup()
					);
					break;
				// question and answer
				case 34:
					c = _collator.compare(
						((FAQ)o1).getQuestion() + " " + ((FAQ)o1).getAnswer(),
						((FAQ)o2).getQuestion() + " " + ((FAQ)o2).getAnswer()
					);
					break;
			}
			
			if (c != 0)
				return c * _order[i];
		}
		return 0;
	}
   
   protected Object[] filter(Object[] vals) {
      Vector v = new Vector();
		ComparatorFilter[] filters = createFilters();
		
		for (int i=0; i<vals.length; i++) {
			boolean match = true;
			for (int j=0; j<_cols.length; j++) {
				// Null or empty filters are skipped, so an entry with no active filter is kept.
				if (_filters[j]==null || _filters[j].equals(""))
					continue;
				FAQ faq = (FAQ)vals[i];
				switch (_cols[j]) {
					case 32:
						match = filters[j].matchInt(faq.getID());
						break;
					case 33:
						// The group must equal the filter exactly once the group is lowered, while
						// column 34 below needs only a substring; in both, the filter text is used
						// as stored.
						if (!faq.getGroup().toLowerCase(_locale).equals(_filters[j]))
							match = false;
						break;
					case 34:
						if (((faq.getQuestion() + " " + faq.getAnswer()).toLowerCase(_locale)).indexOf(_filters[j]) == -1)
							match = false;
						break;
				}
				if (!match)
					break;
			}
			if (match)
				v.add(vals[i]);
		}
		
		Object[] objs = new Object[v.size()];
		for (int i=0; i<v.size(); i++)
			objs[i] = v.get(i);
		return objs;
   }

	protected ComparatorFilter[] createFilters() {
		ComparatorFilter[] filters = new ComparatorFilter[_filters.length];
		for (int i=0; i<_filters.length; i++) {
			switch (_cols[i]) {
				case 32:
					filters[i] = new IntegerFilter(_filters[i]);
					break;
			}
		}
		return filters;
	}
	
	protected boolean checkCols(int[] cols) {
		for (int i=0; i<cols.length; i++)
			switch (cols[i]) {
				case 32:
				case 33:
				case 34:
					break;
				default:
					return false;
			}
		return true;
	}
}
