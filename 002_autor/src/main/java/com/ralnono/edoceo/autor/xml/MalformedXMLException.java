package com.ralnono.edoceo.autor.xml;

/**
 * Nesprávný výjimka pro všechny odvozené výjimky
 */
public class MalformedXMLException extends Exception
{

	/**
	 * Checked exception, so any method throwing it or a subclass must declare it.
	 */
	public MalformedXMLException()
	{
		super();
	}

	public MalformedXMLException(String param)
	{
		super(param);
	}

}
