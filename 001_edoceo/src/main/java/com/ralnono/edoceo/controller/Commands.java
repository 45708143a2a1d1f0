/*
 * Exposes command id-to-URL pairs through AppStrings lookup, keeping the array and returning an
 * empty string for unknown ids.
 */
package com.ralnono.edoceo.controller;

import com.ralnono.edoceo.application.AppStrings;

public class Commands extends AppStrings {
	private Value[] _values;

	public Commands(Value[] values) {
		super(values);
		_values = values;
	}

	public Value[] getValues() {
		return _values;
	}

	public String getString(int ident) {
		String value = super.getString(ident);
		return (value != null) ? value : "";
	}
}
