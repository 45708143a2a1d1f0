package com.ralnono.edoceo.utils;

import java.util.Enumeration;
import java.util.Vector;

/** ********************************************************************************************************************************************
 * ParamTokenizer vraci tokeny ze vstupniho daty
 */
public class ParamTokenizer implements Enumeration
{

	private Enumeration _fields;

	/** konstruktor tokenizeru */
	public ParamTokenizer(String data)
	{
		Vector temp = new Vector();
		int from = 0;
		int to = 0;

		// Splits the data into literal text and parameters written $name$, each parameter kept
		// with both dollar signs: "ab$x$cd" gives "ab", "$x$", "cd". Empty data gives no tokens.
		while (from < data.length())
		{
			to = data.indexOf('$', from);
			if (to < 0)
			{
				// nemame od 'from' do konce line separator
				temp.addElement(data.substring(from));
				break;
			}
			// overime jestli nema zatvorata za sebou aby se urcilo co je parametr
			int end = data.indexOf('$', to + 1);
			String param;
			if (end > 0)
			{
				// nalezeno vyskytnuti zavorky
				param = data.substring(to, ++end);
			} else
			{
				// od pocatku parametru do konce nic neni
				to = data.length();
				param = null;
			}
			// pokud je restring podstingu prazdny, nevracim prazdny literal
			if (to > from)
				temp.addElement(data.substring(from, to));
			// pokud nalezen atrSym
			if (param != null)
			{
				// pasdne ho
				temp.addElement(param);
				// Parsing continues right after the closing dollar.
				from = to + param.length(); // za symbolem attribut zacneu hledat
				continue;
			}
			// neplatili takze bude index v data.index baz atr symbolu
			from = to;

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
		ParamTokenizer tokenizer;
		String token;
		tokenizer=new ParamTokenizer("0123456789$par3$$par4$0123456789$par5$");
		while (tokenizer.hasMoreTokens())
		{
			token=tokenizer.nextToken();
			System.out.println(token);
		}
		tokenizer=new ParamTokenizer("$par1$0123456789$par2$0123456789$");
		while (tokenizer.hasMoreTokens())
		{
			token=tokenizer.nextToken();
			System.out.println(token);
		}
		tokenizer=new ParamTokenizer("$par1$0123456789$par2$0123456789$par7$0123456789");
		while (tokenizer.hasMoreTokens())
		{
			token=tokenizer.nextToken();
			System.out.println(token);
		}
	}
}
