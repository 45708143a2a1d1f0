/*
 * Paging state for JSP lists: set fixes the first shown index and the item count, then derives the
 * last shown index and whether previous and next buttons apply. next or prev walk internalCounter
 * across that range, and getIndex reads it. Both share the counter, so one pass must finish before
 * the other starts.
 */
package com.ralnono.edoceo.utils;

/**
 *	Trida pro pouziti na jspckach pro ucely stránkování
 */

public class OutputJsp
{

	private int maxInPage;
	private int actual = 0;
	private int total = 0;
	private int maxIndex;
	private boolean showNextButton;
	private boolean showPrevButton;

	public OutputJsp(int maxInPage)
	{
		super();
		this.maxInPage = maxInPage;
	}
	
	private boolean next = false;
	private boolean prev = false;
	public int internalCounter;

	public int getIndex()
	{
		return internalCounter;
	}
	
	//nelze podporovat oba iterátory (next a prev) zaráz

	//kontroluje zda indez patří do strìnky (resp. je zobrazitelný)
	public boolean show(int index)
	{
		return (index >= actual && index <= maxIndex) ? true : false;
	}

	public void set(String actual, int total)
	{
		int actIndex;
		if (actual == null || actual.length() == 0)
		{
			set(0, total);
			return;
		}
		else
		{
			actIndex = Integer.parseInt(actual);
			actIndex = actIndex > -1 ? actIndex : 0;
		}
		set(actIndex, total);
	}

	public void set(int actual, int total)
	{
		this.actual = actual > -1 ? actual : 0;
		// Stored as the last valid index; with maxInPage 10, set(0, 25) gives total 24 and
		// maxIndex 9 with next on, while set(20, 25) gives maxIndex 24 and next off.
		this.total = total - 1; //po nasledujíci øádku by se zobrazila adresa nebo agenda. která neexistuje
		//kolik položek vùbec biti na stránce.
		if (actual + maxInPage - 1 < this.total)
		{
			maxIndex = actual + maxInPage - 1;
			showNextButton = true;
		} else
		{
			maxIndex = this.total;
			showNextButton = false;
		}
		showPrevButton = actual > 0 ? true : false;
	}

	public int getFirstInPage()
	{
		// Start of the previous page, for example 10 when actual is 20 and maxInPage is 10.
		return this.actual - maxInPage;
	}

	public int getFirstInNextPage()
	{
		return this.maxIndex + 1;
	}

	public int getMaxIndex()
	{
		return this.total;
	}

	public boolean showNextButton()
	{
		return showNextButton;
	}

	public boolean showPrevButton()
	{
		return showPrevButton;
	}

	public boolean next()
	{
		// The first call starts at actual, and later calls advance until show fails, which also
		// clears the flag so the next loop restarts.
		if (!next)
		{
			internalCounter = actual;
			next = show(internalCounter);
			return next;
		}
		internalCounter++;
		boolean canShow = show(internalCounter);
		if (!canShow)
			next = false;
		return canShow;

	}

	public boolean prev()
	{
		if (!prev)
		{
			internalCounter = maxIndex;
			prev = show(internalCounter);
			return prev;
		} else
		{
			internalCounter--;
			boolean canShow = show(internalCounter);
			if (!canShow)
				prev = false;
			return canShow;

		}

	}

	public static int parseIntString(String number)
	{
		int index;
		try
		{
			// Returns -1 for null or empty input and -2 when the text is not a number.
			if (number != null && number.length() != 0)
			{
				index = Integer.parseInt(number);
			}
			else
				return -1;
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
			return -2;
		}
		return index;
	}

}
