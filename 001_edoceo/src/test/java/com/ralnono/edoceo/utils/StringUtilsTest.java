/*
 * Checks that StringUtils.makeAValidStringURL turns both the accented letter and the space into
 * the given '_' and returns true.
 */
package com.ralnono.edoceo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest
{
	@Test
	public void makeAValidStringURLGivesTheCleanedString()
	{
		StringBuffer result = new StringBuffer();
		assertTrue(StringUtils.makeAValidStringURL("můj soubor.txt", '_', result));
		assertEquals("m_j_soubor.txt", result.toString());
	}
}
