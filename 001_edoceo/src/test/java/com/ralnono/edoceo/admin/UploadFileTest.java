/*
 * Tests UploadFile by building a multipart POST in memory: one form field for the target folder
 * and one file part holding a zip. The request is a dynamic proxy over a stream of those bytes.
 * Each case makes a new UploadFile on the same temporary core folder, calls uloz, and checks the
 * folder message, the names and the stored file. The cases run in order and build on each other's
 * files: a first upload, the same folder again, a path leading out of the core folder, and an
 * empty folder field.
 */
package com.ralnono.edoceo.admin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/** the course package sent by the import form is stored in a new folder under the core path. */
public class UploadFileTest
{
	/**
	 * The boundary string that separates the parts; the content type header and the body's
	 * delimiters must both use it.
	 */
	private static final String BOUNDARY = "----xYzZY";

	/** a POST of the import form: the folder field and the zip file */
	private static HttpServletRequest post(String folder, byte[] zip) throws Exception
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The file part's filename is a full Windows path, and the test expects only its last
		// element, kurz.zip, to be kept. The headers are encoded in windows-1250.
		body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"adresar\"\r\n\r\n" + folder + "\r\n"
			+ "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"soubor\"; filename=\"C:\\kurzy\\kurz.zip\"\r\n"
			+ "Content-Type: application/zip\r\n\r\n").getBytes("windows-1250"));
		body.write(zip);
		// The closing delimiter is the boundary followed by two dashes; the CRLF before it ends
		// the file part, so it is not part of the zip bytes.
		body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("ISO-8859-1"));
		final ByteArrayInputStream in = new ByteArrayInputStream(body.toByteArray());
		// the tests run on the Servlet 3.1 API (see the pom), which adds the non-blocking methods
		final ServletInputStream sin = new ServletInputStream() {
			public int read() { return in.read(); }
			// Finished once the in-memory body is used up, as available() then returns 0.
			public boolean isFinished() { return in.available() == 0; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener listener) {}
		};
		// The proxy answers only getContentType and getInputStream and returns null for every
		// other method. A method with a primitive return type called through it would therefore
		// throw NullPointerException.
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
			new Class[] { HttpServletRequest.class }, (proxy, method, args) ->
				method.getName().equals("getContentType") ? "multipart/form-data; boundary=" + BOUNDARY
				: method.getName().equals("getInputStream") ? sin : null);
	}

	@Test
	public void storesTheCourseZipInANewFolder() throws Exception
	{
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream zout = new ZipOutputStream(zip))
		{
			zout.putNextEntry(new ZipEntry("imsmanifest.xml"));
			zout.write("<manifest/>\r\n--".getBytes("ISO-8859-1"));
		}
		File core = Files.createTempDirectory("core").toFile();

		UploadFile up = new UploadFile(core.getPath());
		// The two null arguments are accepted by this upload path.
		up.uloz(post("kurs1", zip.toByteArray()), null, null);
		// An empty message means the upload was accepted.
		assertEquals("", up.getFolderInf());
		assertEquals("kurs1", up.getDirName());
		assertEquals("kurz.zip", up.getZipFileName());
		assertEquals(new File(core, "kurs1").getAbsolutePath(), up.getPath());
		File stored = new File(up.getPath(), up.getZipFileName());
		assertArrayEquals(zip.toByteArray(), Files.readAllBytes(stored.toPath()));
		try (ZipFile zf = new ZipFile(stored))
		{
			assertTrue(zf.getEntry("imsmanifest.xml") != null);
		}

		// the same folder again: refused, nothing written
		up = new UploadFile(core.getPath());
		// The second upload carries a single byte, so the byte comparison below shows the first
		// zip was left untouched.
		up.uloz(post("kurs1", new byte[] { 1 }), null, null);
		assertEquals("exists", up.getFolderInf());
		assertArrayEquals(zip.toByteArray(), Files.readAllBytes(stored.toPath()));

		// a folder outside the core path is brought into it; no folder takes the zip's name
		up = new UploadFile(core.getPath());
		// Only the last element, etc, of the path is kept, under the core folder. The message
		// "invalid" reports the rewrite, while the resulting path still lies inside the core
		// folder.
		up.uloz(post("..\\..\\etc", zip.toByteArray()), null, null);
		assertEquals("invalid", up.getFolderInf());
		assertEquals(new File(core, "etc").getAbsolutePath(), up.getPath());
		up = new UploadFile(core.getPath());
		// With an empty folder field, the folder name comes from the zip's file name without its
		// extension, kurz from kurz.zip.
		up.uloz(post("", zip.toByteArray()), null, null);
		assertEquals("", up.getFolderInf());
		assertEquals("kurz", up.getDirName());
		assertTrue(new File(core, "kurz" + File.separator + "kurz.zip").isFile());
	}
}
