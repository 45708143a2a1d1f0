/*
 * Splits a string into the pieces between occurrences of a multi-character separator, doing all
 * the work in the constructor and storing the pieces in a Vector. The instance is then read once,
 * in order, through either the Enumeration methods or their String-typed twins, which share one
 * underlying enumeration.
 */
package com.ralnono.edoceo.utils;

import java.util.Enumeration;
import java.util.Vector;

/** ********************************************************************************************************************************************
 * FieldTokenizer tokenizuje obsah daty
 */
public class FieldTokenizer implements Enumeration
{

	private Enumeration _fields;

	/** konstruktor tokenizeru */
	public FieldTokenizer(String data,String separator,boolean want_token)
	{
		Vector temp = new Vector();
		int from = 0;
		int to;

		while (from < data.length())
		{
			to = data.indexOf(separator,from);
			if (to < 0)
			{
				// nemame od 'from' do konce line separator
				temp.addElement(data.substring(from));
				break;
			}
			// Empty pieces are skipped, so a leading separator or two adjacent separators add
			// nothing unless want_token adds the separator itself.
			if (to > from)
				temp.addElement(data.substring(from,to));
			if (want_token)
				temp.addElement(separator);
			// probereme dal
			from = to + separator.length();
		}
		_fields = temp.elements();
	}

	/* ***************************************************************************************************************************************
	 * vraci dalsi field
	 */
	public String nextToken()
	{
		return (String)nextElement();
	}

	/** existuji dalsi tokeny??? */
	public boolean hasMoreTokens()
	{
		return hasMoreElements();
	}

	/** vraci dalsi prvek */
	public Object nextElement()
	{
		return _fields.nextElement();
	}

	/** existuji dalsi prvky */
	public boolean hasMoreElements()
	{
		return _fields.hasMoreElements();
	}

	/* ***************************************************************************************************************************************
	 * testovaci methoda
	 */
	static public void main(String[]params)
	{
		// With want_token false this prints _aaaaa_, _bbbbb_, _ccccc_, _ddddd_ and then + as the
		// tail after the last separator.
		FieldTokenizer tokenizer=new FieldTokenizer("tok_aaaaa_tok_bbbbb_tok_ccccc_tok_ddddd_tok+","tok",false);
		String token;

		while (tokenizer.hasMoreTokens())
		{
			token=tokenizer.nextToken();
			System.out.println(token);
		}
	}
}
