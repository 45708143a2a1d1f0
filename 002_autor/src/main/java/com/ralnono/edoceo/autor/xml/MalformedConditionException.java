/*
 * Thrown by XMLCondition when a loaded file lacks a conditions root.
 */
package com.ralnono.edoceo.autor.xml;

public class MalformedConditionException extends MalformedXMLException
{
	public MalformedConditionException()
	{
		super();
	}

	public MalformedConditionException(String param)
	{
		super(param);
	}
}
