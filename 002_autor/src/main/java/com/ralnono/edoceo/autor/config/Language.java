/*
 * Holds a language's display name and code. Equality and emptiness depend only on the code.
 */
package com.ralnono.edoceo.autor.config;

import com.ralnono.edoceo.autor.Autor;

public class Language
{
	public String name;
	public String code;

	public Language( String code )
	{
		// E.g. code "de" gets the name "[de]".
		name = "[" + code + "]";
		this.code = code;
	}
	public Language()
	{
		name = Autor.getLocalize("ceska");
		// The default language has code "cs" and a localized name.
		code = "cs";
	}
	public Language( String name, String code )
	{
		this.name = name;
		this.code = code;
	}
	public boolean isEmpty()
	{
		return code.equals("");
	}
	public String toString()
	{
		return name;
	}
	public boolean equals( Language c )
	{
		return c.code.equals(code);
	}
}
