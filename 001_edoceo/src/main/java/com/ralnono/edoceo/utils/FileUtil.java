package com.ralnono.edoceo.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** *****************************************************************************************************************************************
 * File static method util
 */
public class FileUtil
{

	/* ***************************************************************************************************************************************
	 * The method append path neme to path.
	 * @param path separate character add to end of the path
	 */
	public static void appendPath(StringBuffer path, String file)
	{
		// Joins with exactly one separator at the seam: "a/" + "/b" gives "a/b", and "a" + "b"
		// gives "a", separatorChar, "b". If either side is empty, the file part is appended
		// unchanged.
		if ((path.length() > 0) && (file.length() > 0))
		{
			char c1 = path.charAt(path.length() - 1);
			char c2 = file.charAt(0);
			if ((c1 == '\\') || (c1 == '/'))
			{
				if (c2 == '\\' || c2 == '/')
					path.append(file.substring(1));
				else
					path.append(file);
			} else
			{
				if (c2 == '\\' || c2 == '/')
					path.append(file);
				else
				{
					path.append(File.separatorChar);
					path.append(file);
				}
			}
		} else
			path.append(file);
	}

	/* ***************************************************************************************************************************************
	 * vyma  e ca  plnou cast slo ky....... v etne v ech pod adres    
	 * delete folder with all subfolders and files there
	 * return true if OK, false if error (some file can be not deleted)
	 * throws IOException
	 */
	public static boolean delTree(String dir_name) throws IOException
	{
		// A null or empty name returns false without touching the disk.
		if (dir_name != null && dir_name.length() > 0)
		{
			File dir = new File(dir_name);
			return delTree(dir);
		} else
			return false;
	}

	/* ***************************************************************************************************************************************
	 * vyma  e ca  plnou cast slo ky....... v etne v ech pod adres    
	 * delete folder with all subfolders and files there
	 * return true if OK, false if error (some file can be not deleted)
	 * throws IOException
	 */
	public static boolean delTree(File dir) throws IOException
	{
		boolean ok = true;
		// list() returns null for a plain file or an unreadable folder. Then only the final delete
		// runs, so a plain file passed in is removed as well.
		String files[] = dir.list(); // cely obsah adresaru
		if (files != null)
			for (int i = 0; i < files.length; i++)
			{
				File file = new File(dir.getAbsolutePath() + File.separatorChar + files[i]);
				if (file.isDirectory())
				{ // podrazena slozka
					// A failed child does not stop the walk; the rest is still tried and false is
					// returned at the end.
					if (!delTree(file))
						ok = false;
				} else
				{ // jedemo soubory
					if (!file.delete())
						ok = false;
				}
			}
		// The folder goes last because File.delete fails on a folder that still has content.
		if (!dir.delete())
			ok = false;
		return ok;
	}

	/* ***************************************************************************************************************************************
	 * Zip file. Parameters:<br>
	 * @param file_path - path of original file for zip<br>
	 * @param output_path - zipped file<br>
	 * return size of zip file
	 * @exception IOException if method fail
	 */
	public static long zipFile(String file_path, String output_path) throws IOException
	{
		FileInputStream in = null;
		FileOutputStream out = null;
		ZipOutputStream outZip = null;
		try
		{
			File inF = new File(file_path);
			File outF = new File(output_path);
			in = new FileInputStream(inF);
			out = new FileOutputStream(outF);
			outZip = new ZipOutputStream(out);
			// The entry is named by the file name only, so the archive holds no directory part.
			ZipEntry zapis = new ZipEntry(getFullFileName(file_path));
			int c;
			byte[] buffer = new byte[1024];
			outZip.putNextEntry(zapis);
			while ((c = in.read(buffer)) > 0)
			{
				outZip.write(buffer, 0, c);
			}
			in.close();
			outZip.flush();
			// Closing the zip stream writes the central directory. The size below is read after
			// it, so it covers the whole archive.
			outZip.close();
			out.flush();
			out.close();
			return ((new File(output_path)).length());
		} catch (IllegalArgumentException ex)
		{
			throw new IOException("zipFile() failed " + ex.toString());
		} finally
		{
			try
			{
				if (outZip != null)
					outZip.close();
			} catch (IOException ex)
			{
			}
			try
			{
				if (out != null)
					out.close();
			} catch (IOException ex)
			{
			}
			try
			{
				if (in != null)
					in.close();
			} catch (IOException ex)
			{
			}
		}
	}

	/* ***************************************************************************************************************************************
	 * The method vraci pro zadny filepath text sufixu (za posledni teckou), pokud tecka chybi
	 * vraci prazdny string
	 */
	public static String getSuffix(String path)
	{
		// Returns the text after the last dot: "a.tar.gz" gives "gz", and no dot gives "".
		int index = path.lastIndexOf("."); // index teky z koncovkou
		if (index < 0)
			return "";
		else
			return path.substring(index + 1);
	}

	/* ***************************************************************************************************************************************
	 * vraci pro dodaná štĕhu k souboru (ĥku a nĕvody) název souboru
	 */
	public static String getFileName(String path)
	{
		String cesta = getNormalizePath(path, null);
		int index = cesta.lastIndexOf(System.getProperty("file.separator"));
		// One is added for the dot itself. "dir/name.txt" has suffix length 3, so 4 characters are
		// cut and "name" remains.
		int exp = getSuffix(getFullFileName(path)).length(); // delka suffixu (pripojka za teckou
		// delka tomu museji pripocist teckou (delka plus jedna )
		if (index >= 0)
			return cesta.substring(index + 1, cesta.length() - (exp > 0 ? exp + 1 : 0));
		else
			return cesta.substring(0, cesta.length() - (exp > 0 ? exp + 1 : 0));
	}

	/* ***************************************************************************************************************************************
	 * vraci pro dodaná štĕhu k souboru (ĥku a nĕvody) název souboru
	 */
	public static String getFullFileName(String path)
	{
		String cesta = getNormalizePath(path, null);
		// With no separator, lastIndexOf gives -1, so the whole path is returned.
		return cesta.substring(cesta.lastIndexOf(System.getProperty("file.separator")) + 1);
	}

	/**
	 * Returns the directory component of a file name. Returned string doesn't have a separator at end of string.<br> <br> Examples of usage:<br>
	 * FileUtil.getDirPath("C:/Program Files/neco.txt"); will return "C:/Program Files"
	 * FileUtil.getDirPath("neco.txt"); will return ""
	 * @param path file name from which will be get directory component
	 * @return the directory path
	 */
	public static String getDirPath(String path)
	{
		int file_name = getFullFileName(path).length(); // delka souboru
		int path_name = path.length(); // delka cele cesty
		// Cuts the name plus one separator. "C:/Program Files/neco.txt" is 25 long and the name is
		// 8, so the first 16 characters remain.
		return (path_name > file_name) ? path.substring(0, path_name - file_name - 1) : "";
	}

	/* ***************************************************************************************************************************************
	 * vraci normalizovanou cestu
	 * <li>par_slur_char - nastavi separator <br>
	 * <li>pokud je null, nastavi system - separator<br>
	 */
	public static String getNormalizePath(String path, Character par_slur_char)
	{
		String slur_char = (par_slur_char == null) ? System.getProperty("file.separator") : new String(new char[]{par_slur_char.charValue()});
		// Both slash kinds become the chosen separator first, so the loop below only has doubled
		// separators left to collapse.
		path = StringUtils.replaceString(path, "\\", slur_char);
		path = StringUtils.replaceString(path, "/", slur_char);
		// try odstraci z cesty dvojite lomitka
		for (int i = 0; i < 5; i++)
		{
			path = StringUtils.replaceString(path, "\\\\", slur_char);
			path = StringUtils.replaceString(path, "//", slur_char);
		}
		return path;
	}

	/* ***************************************************************************************************************************************
	 * The method copy binary copy of file<br>
	 * @param from file name of copied file<br>
	 * @param to a destinated file name<br>
	 * return empty string or error message
	 */
	public static String copyFile(String from, String to)
	{
		FileInputStream in = null;
		FileOutputStream out = null;
		try
		{
			File inF = new File(from);
			File outF = new File(to);
			in = new FileInputStream(inF);
			out = new FileOutputStream(outF);
			int c;
			byte[] buffer = new byte[1024];
			// read returns -1 at end of input, which ends the copy.
			while ((c = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, c);
			}
			in.close();
			out.flush();
			out.close();
			// An empty string means success. Failures come back as the exception text instead of
			// being thrown.
			return "";
		} catch (IOException ex)
		{
			return ex.toString();
		} finally
		{
			try
			{
				if (in != null)
					in.close();
			} catch (IOException ex)
			{
			}
			try
			{
				if (out != null)
					out.close();
			} catch (IOException ex)
			{
			}
		}
	}

	/* ***************************************************************************************************************************************
	 * unzip file. Parameters:
	 * @param file_path - zipped file
	 * @param output_path - output folder
	 * @exception IOException if method fail
	 */
	public static void unzipFile(String file_path, String output_path) throws IOException
	{
		ZipEntry ze = null;
		FileInputStream fstream = null;
		FileOutputStream ostream = null;
		try
		{
			// input posklada z instancii checkstreamu, zipstreamu a
			// bufferedstreamu
			fstream = new FileInputStream(file_path);
			CheckedInputStream csumi = new CheckedInputStream(fstream, new Adler32());

			ZipInputStream istream = new ZipInputStream(new BufferedInputStream(csumi));

			byte[] buffer = new byte[4096];
			// pracuje na bytovem poli..... nejrychlejsi zpusob

			File base = new File(output_path + File.separatorChar);
			int size;
			while ((ze = istream.getNextEntry()) != null)
			{
				String validName = ze.toString();
				// nahradi zakazane znaky tady je symbol adresare
				validName = validName.replace('/', File.separatorChar);
				validName = validName.replace('\\', File.separatorChar);

				// An entry whose name ends in a separator is treated as a folder.
				boolean isDir = validName.charAt(validName.length() - 1) == File.separatorChar;
				File file = new File(output_path + File.separatorChar + validName);
				// Checked before anything is written for this entry. A name that resolves outside
				// the output folder, for example through "..", aborts the whole extraction and
				// leaves earlier entries on disk.
				if (!isInsideDir(base, file))
					throw new IOException("unzipFile(): entry (" + ze.getName() + ") is outside of the output folder");
				if (isDir)
				{
					// vytvori vsechny nadrazene adresare pod nadrazenym
					// adresarem
					file.mkdirs();
				} else
				{
					// Parent folders are created here when the archive has no folder entry for them.
					file.getParentFile().mkdirs();
					ostream = new FileOutputStream(file);

					size = buffer.length;
					// read stops at the end of the current entry, not of the archive.
					while ((size = istream.read(buffer)) > 0)
					{
						ostream.write(buffer, 0, size);
					}
					ostream.close();
					// Cleared so the finally block does not close it a second time.
					ostream = null;
				}
			}
		} catch (IllegalArgumentException ex)
		{
			// The message names the last entry reached, or "???" if none was read.
			throw new IOException("unzipFile() failed " + ex.toString() + " after the file " + (ze != null ? ze.toString() : "???"));
		} finally
		{
			try
			{
				// Closing the file stream releases the archive even though the wrapping zip stream
				// is not closed itself.
				if (fstream != null)
					fstream.close();
			} catch (Throwable ex)
			{
			}
			try
			{
				if (ostream != null)
					ostream.close();
			} catch (Throwable ex)
			{
			}
		}
	}

	/* ***************************************************************************************************************************************
	 * vraci true, pokud file lezi v adresari base (nebo je to primo base)
	 */
	private static boolean isInsideDir(File base, File file) throws IOException
	{
		// Canonical paths resolve ".." and links, so the comparison is on real locations.
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (filePath.equals(basePath))
			return true;
		// The trailing separator stops "/out2/x" from passing as inside "/out".
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return filePath.startsWith(basePath);
	}

	/* ***************************************************************************************************************************************
	 * unzip only one file.
	 * <li><i>file_path </i>- path with name of zip file
	 * <li><i>inner_path </i>- file name in zip file -- for examle MANIFEST_MF or INDEXES/index.xml
	 * <li><i>output_path </i>- output file path
	 * Return true if file was found in the zip file
	 * @exception IOException if method fail
	 */
	public static boolean unzipOneFile(String file_path, String inner_path, String output_path, boolean rewrite_output) throws IOException
	{
		// Blank arguments raise IllegalArgumentException, not IOException.
		if (StringUtils.isBlank(file_path) || StringUtils.isBlank(inner_path) || StringUtils.isBlank(output_path))
			throw new IllegalArgumentException("unzipOneFile(): vadne vstupni parametry");
		ZipEntry ze = null;
		FileInputStream fstream = null;
		FileOutputStream ostream = null;
		// Both names are normalized so "resources//index.htm" matches an entry
		// "resources/index.htm".
		String normalizeInner_path = getNormalizePath(inner_path, null); // hledane jmeno se normalizuje
		try
		{
			fstream = new FileInputStream(file_path);
			CheckedInputStream csumi = new CheckedInputStream(fstream, new Adler32());

			ZipInputStream istream = new ZipInputStream(new BufferedInputStream(csumi));

			byte[] buffer = new byte[4096];
			// pracuje na bytovem poli..... rychlejsi
			int size;
			while ((ze = istream.getNextEntry()) != null)
			{
				// postupuje vecny a hledat odpovidajici nazev
				if (normalizeInner_path.equals(getNormalizePath(ze.getName(), null)))
				{ // => hledany nazev, vypsat

					String validName = getNormalizePath(ze.getName(), null);
					// pole konci lomitkem, pokud nejakym konci, mysim si ze
					// znaci adresar
					boolean isDir = validName.charAt(validName.length() - 1) == File.separatorChar;
					// output_path is the target itself, not a folder; the entry name never becomes
					// part of it.
					File file = new File(output_path);
					// existuje file a nechceme ho prepisovat
					if (file.exists() && !rewrite_output)
						throw new IOException("unzipOneFile(): file (" + output_path + ") exist");
					if (isDir)
					{
						// vytvori vsechny nadrazene adresare pod nadrazenym
						// adresarem
						file.mkdirs();
					} else
					{
						file.getAbsoluteFile().getParentFile().mkdirs();
						ostream = new FileOutputStream(file);

						size = buffer.length;
						while ((size = istream.read(buffer)) > 0)
						{
							ostream.write(buffer, 0, size);
						}
						ostream.close();
						ostream = null;
					}
					// Only the first matching entry is extracted.
					return true;
				}
			}
		} finally
		{
			try
			{
				if (fstream != null)
					fstream.close();
			} catch (Throwable ex)
			{
			}
			;
			try
			{
				if (ostream != null)
					ostream.close();
			} catch (Throwable ex)
			{
			}
			;
		}
		// hledany soubor nebyl v archivu nalezen
		return false;
	}

	/* ***************************************************************************************************************************************
	 * vrati obsah souboru jako blok bytu
	 */
	public static byte[] readFile(String filename) throws IOException
	{
		File f = new File(filename);
		// A missing file has length 0 here; the FileInputStream below then throws
		// FileNotFoundException.
		int filelength = (int) f.length();
		byte[] bytes = new byte[filelength];

		// and read the file contents into the byte buffer
		FileInputStream fis = new FileInputStream(f);
		try
		{
			int len = fis.read(bytes, 0, filelength);
			int read = 0;
			// read may return fewer bytes than asked, so it loops. Once the buffer is full it asks
			// for 0 bytes, gets 0 and stops; at end of file it gets -1.
			while (len > 0)
			{
				read += len;
				len = fis.read(bytes, read, filelength - read);
			}
		} finally
		{
			fis.close();
		}
		return bytes;
	}

	/* ***************************************************************************************************************************************
	 * testovaci methoda
	 */
	public static void main(String[] par) throws Throwable
	{
		String pomocni;
		pomocni = "resources\\\\hotmedia\\/a// u///// \\\\\\\\" + "dio1.mvr";
		System.out.println(pomocni + "\n" + FileUtil.getNormalizePath(pomocni, new Character('\\')));

		System.out.println(FileUtil.unzipOneFile("C:\\tomcat32\\webapps\\edoceo\\core\\2132132\\upload.zip", "resources//index.htm",
				"C:\\tomcat32\\webapps\\edoceo\\core\\2132132\\resources\\index.htm", false));
	}
}
