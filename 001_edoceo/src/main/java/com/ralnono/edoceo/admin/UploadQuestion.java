/*
 * Reads a multipart upload for a question. The uploaded file's bytes and base name and the width,
 * high, pluginspage, colour, quality and idq fields are kept on the instance for the getters. The
 * adresar field sets the target directory. execute then receives the inherited adresar and bytes,
 * and afterwards adresar is reset to rootAdresar.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.AdminProfile;
import com.ralnono.edoceo.utils.FileUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UploadQuestion extends UploadPage {

	/**
	 * Directory and file name of the most recent upload, copied just before execute runs.
	 */
	private String _path = null;
	private String _zip_file_name = null;
	/**
	 * Set to "invalid" when the rewritten upload folder differs from the submitted one.
	 */
	private String _folder_inf = "";
	String tid;
	String idq;
	String file_name;
	String width;
	String high;
	String pluginspage;
	String colour;
	String quality;

	protected UploadQuestion(String core_path) {
		super(core_path);
	}

	// read and upload attached file - dHML - multiform
	public void uloz(HttpServletRequest req, HttpServletResponse resp, AdminProfile core) throws IOException
	{
		ServletInputStream instr = req.getInputStream();
		if (!req.getContentType().toLowerCase().startsWith("multipart/form-data")) {
			// not a multipart request; parsing goes on regardless
		}
		// extract boundary here
		int ind = req.getContentType().indexOf("boundary=");
		// The boundary is all text after "boundary=", which is 9 characters long. If the header
		// lacks it, ind is -1 and the substring starts at index 8.
		String boundary = req.getContentType().substring(ind + 9);

		Hashtable table = new Hashtable(20);
		// Entries are a Hashtable with content and filename keys for a file part, or a String[]
		// for a plain field.
		table = parseMulti(boundary, instr, "windows-1250");

		Enumeration en = table.keys();

		while (en.hasMoreElements()) {
			String name = (String)en.nextElement();
			Object obj = table.get(name);

			if (obj instanceof Hashtable) {
				Hashtable feeds = (Hashtable)obj;

				// file
				bytes = (byte[])feeds.get("content");
				// Only the last path segment of the client's file name is kept.
				file_name = baseName(FileUtil.getFullFileName((String)feeds.get("filename")));
			} else if (obj instanceof String[]) {
				String[] values = (String[])obj;
				// When a field repeats, the last value wins.
				for (int i = 0; i < values.length; i++) {
					if (name.equals("width")) {
						width = new String(values[i]);
					}
					if (name.equals("high")) {
						high = new String(values[i]);
					}
					if (name.equals("pluginspage")) {
						pluginspage = new String(values[i]);
					}
					if (name.equals("colour")) {
						colour = new String(values[i]);
					}
					if (name.equals("quality")) {
						quality = new String(values[i]);
					}
					if (name.equals("idq")) {
						idq = new String(values[i]);
					}
					if (name.equals("adresar")) {
						String oldValue = new String(values[i]);
						// The submitted folder is passed through makeValidPath, and
						// /resources/images is added to the result.
						values[i] = makeValidPath(oldValue) + "/resources/images";
						if (!values[i].equals(oldValue)) {
							_folder_inf = "invalid";
						}

						if (name.equals("url")) {
							dir = new String(values[i]);
							// pozor na zadani nepravoplatne cesty pro upload

						}
						_upload_dir = values[i];
						// adresar is appended to here and restored to rootAdresar after execute,
						// so each upload starts from the root.
						adresar += values[i];
						name = ""; // dont take into attribs hash
					}
				}
			}
		}

		this._path = new String(adresar);
		this._zip_file_name = new String(file_name);
		execute(adresar, file_name, bytes, req, core);

		adresar = rootAdresar;

	}

	/**
	 * Returns the text after the last / or \. For example, "C:\docs\a.png" gives "a.png", a name
	 * ending in ".." gives "", and null gives null.
	 */
	private static String baseName(String name) {
		if (name == null) {
			return null;
		}
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		String base = name.substring(sep + 1);
		if (base.equals(".") || base.equals("..")) {
			return "";
		}
		return base;
	}

	public String getFileName() {
		return file_name;
	}

	public String getQuestionID() {
		return idq;
	}

	public String getWidth() {
		return width;
	}

	public String getHigh() {
		return high;
	}

	public String getPluginspage() {
		return pluginspage;
	}

	

	public String getColour() {
		return colour;
	}

	

	public String getQuality() {
		return quality;
	}

}
