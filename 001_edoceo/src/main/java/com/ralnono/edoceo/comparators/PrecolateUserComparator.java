/*
 * Reuses UserComparator's sorting and filtering unchanged for AdvancedProfile callers. It changes
 * only the type code it reports and adds a static sortArray that sorts an array in place with a
 * fresh comparator.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.AdvancedProfile;

import java.util.Arrays;
import java.util.Locale;

public class PrecolateUserComparator 
		extends 
			UserComparator
{
	public PrecolateUserComparator( int[] order, 
								    int[] cols, 
								    String[] filters,
								    ComparatorDataSource dataSource,
								    Locale locale,
								    AdvancedProfile profile )
	{
		super( order, cols, filters, dataSource, locale, profile );
	}

	protected PrecolateUserComparator( int[] order, 
							  		   int[] cols, 
							  		   Locale locale,
							  		   AdvancedProfile profile )
	{
		super( order, cols, locale, profile );
	}
	
	/**
	 * Sorts in place, without filters or a data source.
	 */
	public static void sortArray( Object[] array,
								  int[] order, 
								  int[] cols, 
								  Locale locale,
								  AdvancedProfile profile )
	{
		PrecolateUserComparator comp = new PrecolateUserComparator( order, cols, locale, profile );
		Arrays.sort( array, comp );
	}
	
	public int getType()
	{
		return 17;
	}
}
