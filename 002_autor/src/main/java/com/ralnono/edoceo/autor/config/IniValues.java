/*
 * Loads the program settings once from an XML INI file into public fields and writes part of them
 * back. getInstance(String) creates the single instance on its first call, and the constructor
 * reads the file at once. The no-argument getInstance throws until that has happened, so the named
 * overload must run first. If the XMLIniFile constructor throws, file stays null and save only
 * logs. save writes back only catalogs, languages, the manual, test and zip file lists, CD roots
 * and locale. openExplorer and openEditor start external programs using the loaded browser and
 * editor settings.
 */
package com.ralnono.edoceo.autor.config;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.xml.MalformedXMLException;
import com.ralnono.edoceo.autor.xml.XMLIniFile;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

public class IniValues
{
	public final static int SYSTEM_NONE     = 0;
	public final static int SYSTEM_WINDOWS_95   = 1;
	public final static int SYSTEM_WINDOWS_98   = 2;
	public final static int SYSTEM_WINDOWS_NT   = 3;
	public final static int SYSTEM_WINDOWS_2000 = 4;
	public final static int SYSTEM_WINDOWS_XP   = 5;
	public final static int SYSTEM_WINDOWS_ME   = 6;

	public final static int DEFAULT_SAVE_PERIOD = 5;

	public List catalogs;
	public List languages;
	public List formats;
	public List editors;
	public List plugins;
	public List manFiles;
	public List testFiles;
	public List zipFiles;
	public List cdRoots;
	public boolean prefillTexts;
	public boolean dragNdrop;
	/**
	 * These initial values are replaced by load once the file is read.
	 */
	public int savePeriod = DEFAULT_SAVE_PERIOD;
	public int systemType = SYSTEM_NONE;
	public Locale locale;
	private boolean browserSet;
	private String browserLocation;
	private String fileName;
	private static IniValues instance;
	private XMLIniFile file;

	private IniValues( String fileName )
	{
		this.fileName = fileName;
		load();
	}

	public static synchronized IniValues getInstance( String fileName )
	{
		// Later calls return the first instance and ignore their fileName argument.
		if (instance == null)  instance = new IniValues( fileName );
		return instance;
	}
	public static IniValues getInstance()
		throws IllegalStateException
	{
		if (instance == null) throw new IllegalStateException( "IniValues object was not yet created");
		return instance;
	}

	private void load()
	{
		try
		{
			file = new XMLIniFile( fileName );
			catalogs = file.getCatalogs();
			languages = file.getLanguages();
			formats   = file.getFormats();
			plugins   = file.getPlugins();
			editors   = file.getEditors();
			manFiles  = file.getManFiles();
			testFiles = file.getTestFiles();
			zipFiles  = file.getZipFiles();
			cdRoots   = file.getCdromRoots();
			prefillTexts = file.getPrefillInitialTexts();
			dragNdrop = file.getDragAndDrop();
			savePeriod = file.getSavePeriod();
			systemType = file.getSystemType();
			browserSet      = file.isBrowserSet();
			browserLocation = file.getBrowserLocation();
			locale = file.getLocale();
		}
		catch (MalformedXMLException e)
		{
			// A malformed file is reported in the log and in a dialog. Fields not yet assigned
			// keep their initial values.
			Autor.cat.error( "Cannot read INI file", e );
			JOptionPane.showMessageDialog( Autor.frame,
				Autor.getLocalize("nepodarilo.se.nacist.inicializacni.soubor"),
				Autor.getLocalize("chyba."),
				JOptionPane.ERROR_MESSAGE
			);
		}
	}
	public void save()
	{
		// file is null only when the XMLIniFile constructor failed in load.
		if (file == null)
		{
			Autor.cat.error( "Cannot save INI file, it was not loaded" );
			return;
		}
		file.setCatalogs(catalogs);
		file.setLanguages(languages);
		file.setManFiles(manFiles);
		file.setTestFiles(testFiles);
		file.setZipFiles(zipFiles);
		file.setCdromRoots(cdRoots);
		file.setLocale(locale);

		try
		{
			file.saveDocument( fileName);
		}
		catch (MalformedXMLException e)
		{
			Autor.cat.error( "Cannot save INI file", e );
		}
	}
	public int getSavePeriod()
	{
		return savePeriod; 
	}
	public void openExplorer( String path )
		throws IOException
	{
		// A configured browser gets the path in double quotes. Otherwise Windows 95 uses a fixed
		// Internet Explorer path, and every other system type uses explorer.
		if ( browserSet )
			Runtime.getRuntime().exec( browserLocation + " \"" + path + "\"" );
		else
			if (systemType == IniValues.SYSTEM_WINDOWS_95)
				Runtime.getRuntime().exec(
					"c:\\program files\\internet explorer\\iexplore.exe " + path );
			else
				Runtime.getRuntime().exec( "explorer " + path );
	}
	public void openEditor( String path )
		throws IOException
	{
		// This is the text after the last dot, e.g. "notes.txt" gives "txt". With no dot,
		// lastIndexOf returns -1 and the whole path is used.
		String extension = path.substring( path.lastIndexOf(".")+1 );
		// The first editor in list order with an exact, case-sensitive extension match is
		// launched, with the path quoted.
		Iterator i = editors.iterator();
		while (i.hasNext())
		{
			Editor e = (Editor)i.next();
			for (int j=0; j<e.fileExtensions.length; j++)
			{
				if (e.fileExtensions[j].equals(extension))
				{
					Runtime.getRuntime().exec( e.editorLocation + " \"" + path + "\"" );
					return;
				}
			}
		}
		// Reached only when no editor lists the extension.
		JOptionPane.showMessageDialog( Autor.frame,
			Autor.getLocalize("s.priponou")+"\""+extension+Autor.getLocalize("...neni.asociovan.zadny.program."),
			Autor.getLocalize("chyba."),
			JOptionPane.ERROR_MESSAGE
		);
	}
}
