package com.ralnono.edoceo.utils;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Array utilities do simple tasks
 *
 */
public class ArrayUtil
{

	/**
	 * makes a copy of a vector
	 * @param vec
	 * @param a
	 * @return the copy of the vector
	 */
	public static Object[] toArray(Vector vec, Object[] a)
	{
		int len = vec.size();
		if (a.length != len)
			a = (Object[]) Array.newInstance(a.getClass().getComponentType(), len);
		vec.copyInto(a);
		return a;
	}

	/**
	 * makes a copy of a hashtable
	 * @param hash
	 * @param a
	 * @return the hashtable copy
	 */
	public static Object[] toArray(Hashtable hash, Object[] a)
	{
		int len = hash.size();
		if (a.length != len)
			a = (Object[]) Array.newInstance(a.getClass().getComponentType(), len);
		Enumeration e = hash.elements();
		for (int i = 0; i < len; i++)
			a[i] = e.nextElement();
		return a;
	}

	/**
	 * sorts a given array
	 * @param a
	 */
	public static void sort(Object[] a)
	{
		Arrays.sort(a);
	}

	/**
	 * sorts a given array
	 * @param a
	 * @param comp
	 */
	public static void sort(Object[] a, Comparator comp)
	{
		Arrays.sort(a, comp);
	}

	/**
	 * dumps a hashtable to sytem.out
	 * @param h
	 * @param s
	 */
	public static void viewHashTable(Hashtable h, String s)
	{
		Enumeration key = h.keys();
		Enumeration elem = h.elements();

		while (key.hasMoreElements())
		{
			System.out.println("Hashtable " + s + "key: \"" + key.nextElement() + "\" element: \"" + elem.nextElement() + "\"");
		}
	}

	/**
	 * dumps an array to sytem.out
	 * @param b
	 * @param s
	 */
	public static void viewArray(Object[] b, String s)
	{
		for (int i = 0; i < b.length; i++)
		{
			System.out.println("The element " + i + " of the array " + s + " is " + b[i]);
		}
	}

}
