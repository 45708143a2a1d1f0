/*
 * Slovak version of the help-page table: the same five keys point to pages under /sk/help,
 * returned as one shared static array.
 */
package com.ralnono.edoceo.application;

public class EdoceoPages_sk extends AppStrings {
	private static final Value[] _contents = new Value[] {
		new Value(183, "/sk/help/help_m.htm#export"),
		new Value(193, "/sk/help/help_a.htm#export"),
		new Value(124, "/sk/help/help_exit.htm"),
		new Value(125, "/sk/help/delete_faq.htm"),
		new Value(315, "/sk/help/help_editace.htm")

	};
	public AppStrings.Value[] getValues() {
		return _contents;
	}	
}
