/*
 * Static three-way comparisons return 1, 0 or -1 for plain ints and for pairs of objects, where
 * null ranks above any non-null value.
 */
package com.ralnono.edoceo.utils;

import com.ralnono.edoceo.Ident;

/** *****************************************************************************************************************************************
 * operace pro cisla
 */
public class IntegerUtil
{

	// c komparovaci operator
	public static final int compareTo(int val_1,int val_2)
	{
		return (val_1 > val_2) ? 1 : ((val_1 == val_2) ? 0 : -1);
	}

	// poro komparovani dvou interfacu
	public static final int compareTo(Object obj_1,Object obj_2)
	{
		if (obj_1 == null)
			return (obj_2 == null) ? 0 : 1;
		else
			if (obj_2 == null)
				return -1;
		// Both arguments must implement Ident, otherwise the cast throws ClassCastException, and
		// their getID values are compared as ints.
		return compareTo(((Ident)obj_1).getID(),((Ident)obj_2).getID());
	}

	// pro komparovani dvou integer
	public static final int compareTo(Integer obj_1,Integer obj_2)
	{
		if (obj_1 == null)
			return (obj_2 == null) ? 0 : 1;
		else
			if (obj_2 == null)
				return -1;
		return compareTo(obj_1.intValue(),obj_2.intValue());
	}

}
