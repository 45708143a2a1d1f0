/*
 * Same five keys as the Czech and Slovak tables, mapped to English help-page paths under /en/help;
 * getValues returns the shared static array.
 */
package com.ralnono.edoceo.application;

public class EdoceoPages_en extends AppStrings {
	private static final Value[] _contents = new Value[] {
		new Value(183, "/en/help/help_m.htm#export"),
		new Value(193, "/en/help/help_a.htm#export"),
		new Value(124, "/en/help/help_exit.htm"),
		new Value(125, "/en/help/delete_faq.htm"),
		new Value(315, "/en/help/help_editace.htm")
	};
	
	public AppStrings.Value[] getValues() {
		return _contents;
	}	
}
