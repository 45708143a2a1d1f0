/*
 * Maps five numeric keys to Czech help-page paths under /cs/help, some with an anchor; getValues
 * hands out the one shared static array.
 */
package com.ralnono.edoceo.application;

public class EdoceoPages_cs extends AppStrings {
	private static final Value[] _contents = new Value[] {
		new Value(183, "/cs/help/help_m.htm#export"),
		new Value(193, "/cs/help/help_a.htm#export"),
		new Value(124, "/cs/help/help_exit.htm"),
		new Value(125, "/cs/help/delete_faq.htm"),
		new Value(315, "/cs/help/help_editace.htm")
	};
	
	public AppStrings.Value[] getValues() {
		return _contents;
	}	
}
