/*
 * Supplies the objects a comparator works on, chosen by its type code and optionally by one ID or
 * several IDs.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.application.AppException;

public interface ComparatorDataSource {
	public Object[] getComparatorData(int type) throws AppException;
	public Object[] getComparatorData(int type, int id) throws AppException;
	public Object[] getComparatorData(int type, int[] id) throws AppException;
}
