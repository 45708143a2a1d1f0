/*
 * Pairs an editor program's path with the file extensions it opens.
 */
package com.ralnono.edoceo.autor.config;

public class Editor
{
	public String editorLocation;
	public String fileExtensions[];

	public Editor()
	{
		fileExtensions = new String[0];
		editorLocation = "";
	}
}
