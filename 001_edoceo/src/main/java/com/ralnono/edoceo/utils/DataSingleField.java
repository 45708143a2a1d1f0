package com.ralnono.edoceo.utils;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Class for simple management of one value in TEXT database field  
 */
public class DataSingleField {

	private ArrayList _data = new ArrayList();
	private String _delimer; // something like "@"

	/**
	 * Constructor 
	 *
	 * @param delimer - delimer for data elements that cannot 
	 * exist in text value => for example "@"
	 */
	public DataSingleField(String delimer) {
		this._delimer = delimer;
	}

	/**
	 * Constructor 
	 *
	 * @param data - data in text field (it contains data strings 
	 *               divided with delimer) 
	 * @param delimer - delimer for data elements that cannot 
	 * exist in text value => for example "@"
	 */
	public DataSingleField(String data, String delimer) {

		this(delimer);
		StringTokenizer tok = new StringTokenizer(data, delimer, false);
		while (tok.hasMoreTokens()) {
			_data.add(tok.nextToken());
		}
	}

	/**
	 * Add a string to collection (if it was not already added) 
	 *
	 * @param elem - the string that will be added to collection 
	 */
	public void add(String elem) {
		if (_data.indexOf(elem) < 0)
			_data.add(elem);
	}

	/**
	 * Add many strings divided with delimer to collection  
	 *
	 * @param data - data string in form "data1@data2@data3@"
	 * @param delimer - delimer for data elements that cannot 
	 * exist in text value => for example "@"
	 */
	public void append(String data, String delimer) {
		if (StringUtils.isBlank(data) || StringUtils.isBlank(delimer)) {
			return;
		}
		StringTokenizer tok = new StringTokenizer(data, delimer, false);
		while (tok.hasMoreTokens()) {
			add(tok.nextToken());
		}
	}

	/**
	 * Remove the string from collection  
	 *
	 * @param elem - the string that will be removed 
	 */
	public void remove(String elem) {
		_data.remove(elem);
	}

	/**
	 * Return all elements connected by delimer  
	 *
	 * @return result - string in form "@data1@data2@data3@"
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(_delimer);
		for (int i = 0; i < _data.size(); i++) {
			sb.append(_data.get(i));
			sb.append(_delimer);
		}
		return sb.toString();
	}

	public static void main(String args[]) {
	}
}
