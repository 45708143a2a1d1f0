/*
 * Holds a catalog's title and description; a catalog is empty only when both are empty strings,
 * and toString returns the title.
 */
package com.ralnono.edoceo.autor.config;

public class Catalog
{
	public String title;
	public String description;

	public Catalog()
	{
		title = "";
		description = "";
	}
	public Catalog( String title, String description )
	{
		this.title = title;
		this.description = description;
	}
	public boolean isEmpty()
	{
		if (title.equals("") && description.equals("")) return true;
		else return false;
	}
	public String toString()
	{
		return title;
	}
	/**
	 * Two catalogs match on title alone. This overloads rather than overrides Object.equals, so
	 * code calling equals(Object) still compares identity.
	 */
	public boolean equals( Catalog c )
	{
		if ( c.title.equals(title) )  return true;
		else  return false;
	}
}
