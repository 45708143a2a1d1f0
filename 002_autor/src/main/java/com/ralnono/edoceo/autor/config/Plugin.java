/*
 * Describes a plugin by title and handled extensions. noPlugin is only stored here, and toString
 * returns the title.
 */
package com.ralnono.edoceo.autor.config;

public class Plugin
{
	public String title;
	public String extensions[];
	public boolean noPlugin;
	
	public Plugin()
	{
		title = "";
		extensions = new String[0];
		noPlugin = false;
	}
	public Plugin( String title, String extensions[], boolean noPlugin )
	{
		this.title = title;
		this.extensions = extensions;
		this.noPlugin = noPlugin;
	}
	public String toString()
	{
		return title;
	}
}
