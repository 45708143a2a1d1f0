/*
 * Sorts catalogue courses with CourseComparator's comparison, filtering and state unchanged, and
 * differs from it only in type code 19 and its own sortArray entry point.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.Profile;

import java.util.Arrays;
import java.util.Locale;

public class CatalogueCourseComparator extends CourseComparator {

	
	/**
	 * Calls set after the parent constructor; the protected constructor below does not, and
	 * sortArray uses that one.
	 */
	public CatalogueCourseComparator(int[] order, int[] cols, String[] filters, 
                            ComparatorDataSource dataSource, 
                            Locale locale, Profile profile) {
		super(order, cols, filters, dataSource, locale, profile);
		set(order, cols, filters);
	}
	
	protected CatalogueCourseComparator(int[] order, int[] cols, Locale locale, Profile profile) {
		super(order, cols, locale, profile);
	}
	
	protected int getState() {
		// Shares the parent's state value, so changes signalled for CourseComparator also apply
		// here.
		return super.getState();
	}
	
	public static void sortArray(Object[] array, int[] order, int[] cols, Locale locale, Profile profile) {
		CatalogueCourseComparator comp = new CatalogueCourseComparator(order, cols, locale, profile);
		Arrays.sort(array, comp);
	}

	public int getType() {
		return 19;
	}
	
}
