/*
 * Describes a file format by title, extensions and MIME types. toString returns the title, and the
 * constructor stores the given arrays without copying.
 */
package com.ralnono.edoceo.autor.config;

public class Format
{
	public String title;
	public String extensions[];
	public String MIME[];

	public Format()
	{
		title = "";
		extensions = new String[0];
		MIME = new String[0];
	}

	public Format( String title, String extensions[], String MIME[] )
	{
		this.title = title;
		this.extensions = extensions;
		this.MIME = MIME;
	}

	public String toString()
	{
		return title;
	}
}
