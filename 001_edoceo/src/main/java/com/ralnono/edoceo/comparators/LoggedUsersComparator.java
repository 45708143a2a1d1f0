/*
 * Extends UserComparator with the given profile. It adds only its own static change counter, type
 * code 9, and a static helper that sorts an array in place without filters or a data source.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.AdvancedProfile;

import java.util.Arrays;
import java.util.Locale;

/**
 * LoggedUsers comparator
 *
 */
public class LoggedUsersComparator extends UserComparator {
	// static state counter, incremented on every change
	private static int _state = 0;

	/**
	 * Constructor.
	 */
	public LoggedUsersComparator(int[] order, int[] cols, String[] filters, 
			ComparatorDataSource dataSource, Locale locale, AdvancedProfile profile) {
		super(order, cols, filters, dataSource, locale, profile);
		set(order, cols, filters);
	}
	
	protected LoggedUsersComparator(int[] order, int[] cols, Locale locale,
		AdvancedProfile profile) {
		super(order, cols, locale, profile);
	}

	/**
	 * Reports this class's counter, which stateChanged raises and every instance of the class
	 * shares.
	 */
	protected int getState() {
		return _state;
	}

	public static void stateChanged() {
		_state++;
	}

	public static void sortArray(Object[] array, int[] order, int[] cols,
		Locale locale, AdvancedProfile profile) {
		LoggedUsersComparator comp = new LoggedUsersComparator(order, cols,
			locale, profile);
		Arrays.sort(array, comp);
	}

	public int getType() {
		return 9;
	}
}
