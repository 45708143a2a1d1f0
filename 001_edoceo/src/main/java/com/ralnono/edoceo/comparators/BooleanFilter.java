/*
 * Matches a boolean against one value parsed from the trimmed expression, with defaultValue passed
 * to StringUtils.parseBool.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.utils.StringUtils;

public class BooleanFilter extends ComparatorFilter {
	private boolean _value;
	
	public BooleanFilter(String expr, boolean defaultValue) {
		_value = StringUtils.parseBool(expr.trim(), defaultValue);
	}
	
	public boolean match(Object o) {
		return matchBool(((Boolean)o).booleanValue());
	}
	
	public boolean matchBool(boolean b) {
		// Negated XOR: true exactly when b equals the parsed value.
		return !(_value ^ b);
	}
}
