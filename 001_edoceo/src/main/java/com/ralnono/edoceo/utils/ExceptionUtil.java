/*
 * Turns an exception into one log-ready string prefixed with the given method name; the SQL
 * variant walks the exception chain, the application variant uses toString.
 */
package com.ralnono.edoceo.utils;

import com.ralnono.edoceo.application.AppException;

import java.sql.SQLException;

/**
 * Class for formating exception to text string
 *
 */
public class ExceptionUtil {

	public static String formatError(String metoda, SQLException sqlex) {
		StringBuffer sb = new StringBuffer();
		sb.append(metoda);
		sb.append(" - SQL ERROR - ");
		// Appends every chained SQLException message with no separator between them; a null sqlex
		// leaves just the prefix.
		while (sqlex != null) {
			sb.append(sqlex.getMessage());
			sqlex = sqlex.getNextException();
		}
		return (sb.toString());
	}


	public static String formatError(String metoda, AppException appex) {
		StringBuffer sb = new StringBuffer();
		sb.append(metoda);
		sb.append(' ');
		sb.append(appex.toString());	
		return (sb.toString());	
	}
	
}
