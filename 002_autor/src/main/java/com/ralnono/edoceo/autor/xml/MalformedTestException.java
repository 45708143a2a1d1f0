/*
 * Checked MalformedXMLException subtype, constructed with or without a message.
 */
package com.ralnono.edoceo.autor.xml;

public class MalformedTestException extends MalformedXMLException
{

	public MalformedTestException()
	{
		super();
	}

	public MalformedTestException(String param)
	{
		super(param);
	}
}
