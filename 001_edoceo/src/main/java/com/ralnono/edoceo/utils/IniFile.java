package com.ralnono.edoceo.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

/** *****************************************************************************************************************************************
 * IniFile - trida pro ovladani inicializacnich souboru - jedu jeji verzi pro zpracovani stejneho souboru
 * - konstruktor najde soubor, precte parametry
 * - pred skoncenim programu zapise obsah parametru do souboru
 * ostatni operace:
 * getValue(name) return null - if name is not in file
 * getValue(name,default_val) return value from file or default if not in file
 * getValue(name,int default_int) return value from file or default if not in file
 * setValue(name, value) - set value with name
 * keys
 */
public class IniFile
{

// variables ********************************************************************************************************************************	
	// nazev otviraneho souboru
	private String _file_name;
	// zpracovane parametry souboru
	private Properties _ini_params;

// konstructor and destructor ***************************************************************************************************************
	/** konstruktor - precte vstupni soubor
	 * Soubor se hleda pres ClassLoader jako resource, aby jej slo cist i z jar souboru.
	 */
	public IniFile(String file_name) throws IOException
	{
		// The file is looked up through the class loader, so it must be on the class path; a plain
		// file system path is not searched.
		InputStream stream = null;
		ClassLoader cl = this.getClass().getClassLoader();
		// Without a class loader nothing is opened, and the constructor ends in the "not found"
		// IOException.
		if (cl != null)
		{
			stream = cl.getResourceAsStream(file_name);
			URL originalUrl = cl.getResource(file_name);
			// A missing resource fails here, before any stream is read.
			if (originalUrl == null)
				throw new FileNotFoundException(file_name);
			// save() writes back to the file system path of the resource URL.
			try
			{
				_file_name = "file".equals(originalUrl.getProtocol()) ? new File(originalUrl.toURI()).getPath() : originalUrl.getFile();
			} catch (Exception ex)
			{
				_file_name = originalUrl.getFile();
			}
		}
		// pokud je soubor nalezen
		if (cl != null && stream != null)
		{
			try
			{
				_ini_params = new Properties();
				_ini_params.load(stream);
			}
			finally
			{
				// The stream is closed even if load fails.
				stream.close();
			}
		} else
			if (file_name != null)
				throw new IOException("File '" + file_name + "' not found");
			else
				throw new IOException("File not found");
	}

	/** zapise obsah parametru do souboru */
	public void save() throws IOException
	{
		FileOutputStream stream = new FileOutputStream(_file_name);
		try
		{
			_ini_params.store(stream, "### inicializacni soubor");
		}
		finally
		{
			stream.close();
		}
	}

	/** close - akceptuje nastavene atributy */
	public void close()
	{
		try
		{
			// Write errors are printed, not thrown, so close never fails.
			save();
		} catch (IOException ex)
		{
			System.out.println(ex.toString());
		}
	}

// programming interface ********************************************************************************************************************	
	/**
	 * Vraci hodnotu promenne.
	 * @param name jmeno hledane promenne 
	 * @return string, nebo null pokud nenalezeno
	 */
	public String getValue(String name)
	{
		return getValue(name, null);
	}

	/** Vraci hodnotu promenne nebo defautni hodnotu, pokud jmeno
	@param name jmeno hledane promenne
	@param default_val hodnota, pokud nebyla parametr nalezen ve stringu
	@return pokud nenalezeno , vraci defaultni hodnotu parametru
	*/
	public String getValue(String name, String default_val)
	{
		// A missing key returns default_val; with the one-argument form that is null.
		return _ini_params.getProperty(name, default_val);
	}

	/** Vraci hodnotu promenne nebo defautni hodnotu, pokud jmeno nebo hodnota neni cislo
	@param name jmeno hledane promenne
	@param default_val hodnota, pokud nebyla parametr nalezen ve stringu
	@return hodnota hledane promenne, potat-li konverze do INT selzala, defaultni hodnota
	*/
	public int getValue(String name, int default_val)
	{
		int num;
		String value = getValue(name, null);
		if (value != null)
			try
			{
				// A value that is not a whole number falls back to default_val, as a missing key
				// does.
				num = Integer.parseInt(value);
			} catch (Throwable ex)
			{
				num = default_val;
			}
		else
			num = default_val;
		return num;
	}

	// methoda vraci vsechny klice v souboru 
	public Enumeration keys()
	{
		return _ini_params.keys();
	}

	/** Pokud jmeno promenne existuje v promenne, pak hodnotu zamen, pokud ne pridej
	 *  pokud hodnota je null, promenna se odstrani
	@param key jmeno promenne
	@param value nastavena hodnota
	*/
	public void setValue(String key, String value)
	{
		// pokud key existuje
		if (_ini_params.containsKey(key))
			// odstranime
			_ini_params.remove(key);
		// A null value only removes the key, because Properties, being a Hashtable, does not
		// accept null values.
		if (value != null)
			// pridame
			_ini_params.put(key, value);
	}

	/** Pokud jmeno promenne existuje v promenne, pak hodnotu zamen, pokud ne pridej
	@param key jmeno promenne
	@param value nastavena hodnota
	*/
	public void setValue(String key, int value)
	{
		setValue(key, String.valueOf(value));
	}

// internal function ************************************************************************************************************************
	// vraci de-kryptovane parametry
	public String getCryptValue(String name, String def_val)
	{
		// A missing parameter and a failed decrypt both return def_val; the failure is only
		// printed.
		String hex_val = getValue(name, null);
		// pokud parametr dodan potloukame se nim
		if (hex_val != null)
			try
			{
				// dekodovstme string a vratime
				return StringUtils.decrypt(hex_val, false);
			} catch (Throwable ex)
			{
				System.out.println("getCryptValue failed " + ex.toString());
			}
		// pokus to nesel - vratime defaultni nastaveni
		return def_val;
	}
}
