package com.ralnono.edoceo.utils;

/**
 * counter for utility tasks
 * 
 *
 */
public class Counter {

	private int value;

	/**
	 * constructor sets counter to zero
	 */
	public Counter() {
		value = 0;
	}

	/**
	 * constructor sets a given value
	 * @param val - initial value
	 */
	public Counter(int val) {
		value = val;
	}

	/**
	 * resets the counter to zero
	 */
	public void reset() {
		value = 0;
	}

	/**
	 * sets a new value
	 * @param nval - new value
	 */
	public void set(int nval) {
		value = nval;
	}

	/**
	 * 
	 * @return the counter value
	 */
	public int val() {
		return value;
	}

	/**
	 * increment the counter by one
	 */
	public void incr() {
		value++;
	}
}
