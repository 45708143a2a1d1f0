package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.Profile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Upload of files sent as multipart/form-data under the core path (servlet 2.5 has no part API,
 * so the body is parsed here). As it is, uloz stores the uploaded zip of course pages as
 * uploadPage.zip in the folder of the current course; the subclasses store question images and
 * course packages.
 */
public class UploadPage {

	/** name of the stored zip of course pages */
	public static final String PAGE_ZIP = "uploadPage.zip";

	/** content of the uploaded file */
	protected byte[] bytes;
	protected String dir;
	/** folder of the upload, relative to the core path */
	protected String _upload_dir = "";
	/** folder the file is written to */
	protected String adresar;
	/** core path, ending with a separator */
	protected String rootAdresar;

	public UploadPage(String core_path) {
		rootAdresar = core_path;
		if (rootAdresar.length() > 0 && !rootAdresar.endsWith("/") && !rootAdresar.endsWith(File.separator)) {
			rootAdresar += File.separator;
		}
		adresar = rootAdresar;
	}

	/** stores the uploaded zip in the folder of the current course as uploadPage.zip */
	public void uloz(HttpServletRequest req, HttpServletResponse resp, Profile profile) throws IOException
	{
		Hashtable table = parseRequest(req);
		Hashtable file = firstFile(table);
		bytes = (byte[])file.get("content");
		_upload_dir = ((AdvancedProfile)profile).getCurrentCourse().getBaseDir();
		execute(adresar + _upload_dir, PAGE_ZIP, bytes, req, profile);
	}

	/** parses the multipart body of the request; field values are windows-1250, as the pages send them */
	Hashtable parseRequest(HttpServletRequest req) throws IOException
	{
		String type = req.getContentType();
		if (type == null || type.indexOf("boundary=") < 0) {
			throw new IOException("Not a multipart request");
		}
		return parseMulti(type.substring(type.indexOf("boundary=") + 9), req.getInputStream(), "windows-1250");
	}

	/** the first file part of a parseMulti result; an IOException when there is none */
	static Hashtable firstFile(Hashtable table) throws IOException
	{
		java.util.Enumeration en = table.elements();
		while (en.hasMoreElements()) {
			Object obj = en.nextElement();
			if (obj instanceof Hashtable) {
				return (Hashtable)obj;
			}
		}
		throw new IOException("No file uploaded");
	}

	/**
	 * Parses a multipart/form-data body. A file part gives name -> Hashtable with "content" (byte[])
	 * and "filename" (the name the browser sent, maybe with its path); a field gives name -> String[]
	 * of its values decoded by the encoding.
	 */
	protected Hashtable parseMulti(String boundary, ServletInputStream in, String encoding) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		byte[] body = buf.toByteArray();
		byte[] delim = ("\r\n--" + boundary).getBytes("ISO-8859-1");
		Hashtable table = new Hashtable();

		// the first delimiter may stand at the very start, without the CRLF before it
		int pos = indexOf(body, delim, 2, 0);
		if (pos < 0) {
			return table;
		}
		pos += delim.length - 2;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			int head = indexOf(body, "\r\n".getBytes("ISO-8859-1"), 0, pos) + 2;
			int head_end = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), 0, head);
			int end = indexOf(body, delim, 0, head_end + 4);
			if (head < 2 || head_end < 0 || end < 0) {
				break;
			}
			String headers = new String(body, head, head_end - head, encoding);
			byte[] content = new byte[end - head_end - 4];
			System.arraycopy(body, head_end + 4, content, 0, content.length);
			addPart(table, headers, content, encoding);
			pos = end + delim.length;
		}
		return table;
	}

	/** puts one part into the parseMulti table by its Content-Disposition header */
	private static void addPart(Hashtable table, String headers, byte[] content, String encoding) throws UnsupportedEncodingException
	{
		String name = null;
		String filename = null;
		StringTokenizer lines = new StringTokenizer(headers, "\r\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken();
			if (!line.toLowerCase().startsWith("content-disposition:")) {
				continue;
			}
			StringTokenizer params = new StringTokenizer(line.substring(line.indexOf(':') + 1), ";");
			while (params.hasMoreTokens()) {
				String param = params.nextToken().trim();
				int eq = param.indexOf('=');
				if (eq < 0) {
					continue;
				}
				String value = param.substring(eq + 1).trim();
				if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				String key = param.substring(0, eq).trim().toLowerCase();
				if (key.equals("name")) {
					name = value;
				} else if (key.equals("filename")) {
					filename = value;
				}
			}
		}
		if (name == null) {
			return;
		}
		if (filename != null) {
			Hashtable file = new Hashtable();
			file.put("content", content);
			file.put("filename", filename);
			table.put(name, file);
		} else {
			String[] old = (table.get(name) instanceof String[]) ? (String[])table.get(name) : new String[0];
			String[] values = new String[old.length + 1];
			System.arraycopy(old, 0, values, 0, old.length);
			values[old.length] = new String(content, encoding);
			table.put(name, values);
		}
	}

	/** index of pattern[from..] in data from start, or -1 */
	private static int indexOf(byte[] data, byte[] pattern, int from, int start)
	{
		int len = pattern.length - from;
		for (int i = Math.max(start, 0); i + len <= data.length; i++) {
			int j = 0;
			while (j < len && data[i + j] == pattern[from + j]) {
				j++;
			}
			if (j == len) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Makes a folder sent by the client safe to be put under the core path: '/' separates the
	 * folders, and empty, "." and ".." folders and drive letters are dropped, so "..\a\C:\b/" gives
	 * "a/b". A plain relative folder comes back unchanged.
	 */
	protected String makeValidPath(String path)
	{
		StringBuffer valid = new StringBuffer();
		StringTokenizer st = new StringTokenizer(path == null ? "" : path, "/\\");
		while (st.hasMoreTokens()) {
			String part = st.nextToken();
			if (part.equals(".") || part.equals("..") || part.indexOf(':') >= 0) {
				continue;
			}
			if (valid.length() > 0) {
				valid.append('/');
			}
			valid.append(part);
		}
		return valid.toString();
	}

	/** writes the data to the file in the folder, making the folder; no file name or no data writes nothing */
	protected void execute(String dir, String fileName, byte[] data, HttpServletRequest req, Profile profile) throws IOException
	{
		if (fileName == null || fileName.length() == 0 || data == null) {
			return;
		}
		File folder = new File(dir);
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** the folder of the upload, relative to the core path */
	public String getDirName() {
		return _upload_dir;
	}
}
