/*
 * Serves HTTP requests for the player. getBytes reads the request line and headers, then sends GET
 * paths that the Handler knows as commands, and every POST, to the Handler. Other GET paths are
 * read as files under the configured root. Parameters come from the query string for GET and from
 * the form-encoded body for POST. The body travels in a temporary "body" parameter, which is
 * removed before the Handler sees the parameters. The content type is reported by appending to the
 * caller's StringBuffer.
 */
package com.ralnono.edoceo.player;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class EdoceoServer extends HttpServer {
	private String _rootPath;
	private Handler _handler;

	/**
	 * Binds the listening port, then takes the root folder and the command Handler from the same
	 * player configuration.
	 */
	public EdoceoServer(XMLPlayer iniFile) 
		throws IOException, AppException 
	{
		super(iniFile.getPort());
		_rootPath = iniFile.getRootPath();

		_handler = new Handler(iniFile);

		System.out.println(Resources.getText("listening.on.port") + iniFile.getPort());
	}
	
	/**
	 * Returns the response bytes and appends the MIME type to contentType. A NullPointerException
	 * while parsing, as when the stream ends before the headers, yields an empty array.
	 */
	public byte[] getBytes(InputStream request, StringBuffer contentType) 
		throws IOException 
	{
		byte[] b = new byte[] {0x0d};
		Parameters params = new Parameters();
		String header;
		String command;
		try {
			header = parseHeader(request, params);
		}
		catch (NullPointerException e) {
			return new byte[0];
		}
		
		if (header.startsWith("GET")) {
			String filename = parseFilename("GET ", header);
			parseGetParams(header, params);
			params.removeParam("body");
			// Command names are checked before the file system, so a command path never reaches
			// readFile.
			if (_handler.isCommand(filename)) {
				b = _handler.handleEvent(filename, params);
				contentType.append("text/html");
			}
			else {
				b = readFile(filename, contentType);
			}

		}
		else if (header.startsWith("POST")) {
			command = parseFilename("POST ", header);
			parsePostParams(params.getParam("body"), params);
			params.removeParam("body");
			b = _handler.handleEvent(command, params);
			contentType.append("text/html");
		}
		else {
			throw new IOException(
				"Malformed HTTP Request: " + header);
		}

		return b;
	}

	/**
	 * Reads headers up to the first empty line and records host and port from Host, defaulting to
	 * localhost and 8333. It then reads exactly Content-Length characters as the body.
	 */
	private String parseHeader(InputStream request, Parameters params) throws IOException 
	{
		String line;
		String host = "localhost";
		String port = "8333";
		int contentLength = 0;

		BufferedReader reader = new BufferedReader(new InputStreamReader(request));
		String header = reader.readLine();
		if (PlayerServer.logDetails) System.out.println("=============== INCOMING REQUEST ================");
		if (PlayerServer.logDetails) System.out.println(header);
		line = reader.readLine();

		while(line.length() > 0) {
			if (line.toLowerCase().startsWith("host:")) {
				host = line.substring("host:".length()).trim();
				try {
					// "Host: localhost:8333" splits at the second colon into host localhost and
					// port 8333. With no port, indexOf gives -1, substring throws, and host keeps
					// the trimmed value from the line above.
					host = line.substring("host:".length(), line.indexOf(":", "host:".length() + 1)).trim();
					port = line.substring(line.indexOf(":", "host:".length() + 1) + 1).trim();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (line.toLowerCase().startsWith("content-length:")) {
				try {
					String content = line.substring("content-length:".length()).trim();
					contentLength = StringUtils.parseInt(content);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (PlayerServer.logDetails) System.out.println(line);

			line = reader.readLine();
		}
		if (PlayerServer.logDetails) System.out.println("---------------- body -------------");
		
		// Any Host other than localhost, compared ignoring case, aborts the request with an
		// IOException.
		if (!host.equalsIgnoreCase("localhost")) {
			throw new IOException(
				"Request from a computer '" + host + "' detected - eDoceo Player can operate only from a single workstation, ie. from a 'localhost'."		
			);
		}
				
		params.putParam("host", host);
		params.putParam("port", port);

		String body = "";
		
		if (contentLength > 0) {
			int lastRead;
			int read;
			StringBuffer buffer = new StringBuffer();
			char[] ch = new char[contentLength];
			
			lastRead = reader.read(ch, 0, contentLength);
			read = lastRead;

			// read may return fewer characters than asked, so the loop continues until the buffer
			// is full or the stream ends.
			while (read < contentLength && lastRead > -1) {
				lastRead = reader.read(ch, read, contentLength - read);
				read += lastRead;
			}
			
			body = new String(ch);
		}
		
		params.putParam("body", body);
		if (PlayerServer.logDetails) 
			if (body.length() > 0)
				System.out.println(":" + body + ":");
		if (PlayerServer.logDetails) System.out.println("------------ end of request -------");
		return header;
	}

	private byte[] readFile(String aFilename, StringBuffer contentType) 
		throws IOException 
	{
		String filename = StringUtils.replaceString(aFilename, "/", File.separator);

		if (PlayerServer.logDetails) System.out.println("Reading file: " + _rootPath + filename);

		File f = new File(_rootPath + filename);
		// The canonical path must lie under the root folder, so a path that climbs out with .. is
		// rejected before any read.
		if (!isInsideRoot(f)) throw new IOException("File is outside of the root folder: " + filename);
		byte[] result = null;
		int length = (int)f.length();

		if (length == 0) throw new IOException("Length of file is zero: " + _rootPath + filename);
		byte[] bytes = FileUtil.readFile(_rootPath + filename);

		byte[] nbytes;
		// опредялем есть ли в начдле файла 3 байта с указанием unicode UTF-8
		if ((bytes.length >= 3) && (bytes[0] == -17) && (bytes[1] == -69) && (bytes[2] == -65)) {
			nbytes = new byte[bytes.length - 3];
			System.arraycopy(bytes, 3, nbytes, 0, bytes.length - 3);
			result = nbytes;
		}
		else {
			result = bytes;
		}

		// Only htm, html, jsp, asp and txt are sent as text/html; every other suffix is reported
		// as application.
		String ext = FileUtil.getSuffix(filename).toLowerCase();
		if (ext.equals("htm") || ext.equals("html") || ext.equals("jsp") || ext.equals("asp") || ext.equals("txt")) {
			contentType.append("text/html");
		}
		else {
			contentType.append("application");
		}

		return result;
	}
	
	private boolean isInsideRoot(File f) throws IOException {
		// Canonical paths resolve .. segments. The appended separator keeps a sibling folder such
		// as root2 from matching root.
		String root = new File(_rootPath).getCanonicalPath();
		if (!root.endsWith(File.separator)) root += File.separator;
		return f.getCanonicalPath().startsWith(root);
	}

	/**
	 * Cuts the path between the method prefix and either the query mark or the nine-character "
	 * HTTP/1.1" suffix, then URL-decodes it. For example, "GET /a%20b.htm HTTP/1.1" gives /a
	 * b.htm.
	 */
	private String parseFilename(String prefix, String line) {
		String filename;
		int qMark = line.indexOf('?');
		if (qMark > -1) {
			filename = line.substring(prefix.length(), qMark);
		}
		else {
			filename = line.substring(prefix.length(), line.length() - " HTTP/1.1".length());
		}
		return URLDecoder.decode(filename);
	}

	/**
	 * Walks name=value pairs after '?', split on '&', and cuts the last value before " HTTP/1.1".
	 * For example, "GET /x?A=1&b=2 HTTP/1.1" stores a=1 and b=2, with names lowercased.
	 */
	private void parseGetParams(String line, Parameters params) {
		String name;
		int index1;
		int index2;
		String value;
		
		index1 = line.indexOf('?');

		while (index1 > -1) {
			index2 = line.indexOf('=', index1);
			if (index2 == -1) break;
			
			name = line.substring(index1+1, index2);
			index1 = line.indexOf('&', index2);
			if (index1 == -1)
				value = line.substring(index2+1, line.length() - " HTTP/1.1".length());
			else
				value = line.substring(index2+1, index1);
			value = URLDecoder.decode(value);
			if (PlayerServer.logDetails) System.out.println(name + "=" + value);
			params.putParam(name.toLowerCase(), value);
		}
	}
	
	private void parsePostParams(String line, Parameters params) {
		String name;
		int index1 = -1;
		int index2;
		String value;
		// started forces a first pass with index1 at -1, so the first name begins at offset 0.
		// Later passes continue after each '&'.
		boolean started = true;
		
		while (index1 > -1 || started) {
			started = false;
			index2 = line.indexOf('=', index1);
			if (index2 == -1) break;
			
			name = line.substring(index1+1, index2);
			index1 = line.indexOf('&', index2);
			if (index1 == -1)
				value = line.substring(index2+1);
			else
				value = line.substring(index2+1, index1);
				
			name = URLDecoder.decode(name);
			value = decode(value);
			if (PlayerServer.logDetails) System.out.println(name + "=" + value);
			params.putParam(name.toLowerCase(), value);
		}
	}
	
	/**
	 * Turns '+' into a space, each %XY into one byte and any other character into its low byte,
	 * then reads the bytes as UTF-8. For example, "a+b%41" becomes "a bA". A bad hex pair is
	 * printed and skipped.
	 */
	private String decode(String value) {
		char ch;
		char cl;
		byte[] bytes = new byte[value.length()];
		int b = 0;
		
		for (int i=0; i<value.length();) {
			char c = value.charAt(i++);
			switch (c) {
				case '+' : bytes[b++] = (byte)' '; 
					break;
				case '%' :
					try {
						ch = value.charAt(i++);
						cl = value.charAt(i++);
						bytes[b++] = (byte)StringUtils.hex2byte(ch, cl); 
							break;
					} catch (IllegalArgumentException e) { e.printStackTrace(); }
					break;
				default : 
					bytes[b++] = (byte)c; 
					break;
			}			
		}
		try {
			return new String(bytes, 0, b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return "error";
	}
}
