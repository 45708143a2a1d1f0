/*
 * Checked subtype of MalformedXMLException, built with or without a message.
 */
package com.ralnono.edoceo.autor.xml;

public class MalformedManifestException extends MalformedXMLException
{
	public MalformedManifestException()
	{
		super();
	}

	public MalformedManifestException(String param)
	{
		super(param);
	}
}
