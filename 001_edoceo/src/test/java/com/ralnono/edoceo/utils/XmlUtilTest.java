/*
 * Checks XmlUtil.readXmlFile by writing manifest bytes to a temporary file and reading them back
 * through the returned Reader. The decoded text must equal the source string for UTF-8 with a
 * byte-order mark, for UTF-16, for windows-1250 and for a manifest that names no encoding. An
 * IOException is expected for bytes that do not match their declared encoding and for input with
 * no XML declaration.
 */
package com.ralnono.edoceo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;

import org.junit.Test;

/** Course manifests are read by XmlUtil.readXmlFile when a course package is imported. */
public class XmlUtilTest
{
	private static final String TITLE = "Žluťoučký kůň úpěl";

	private static String read(byte[] data) throws IOException
	{
		File f = File.createTempFile("imsmanifest", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), data);
		StringBuilder sb = new StringBuilder();
		try (Reader r = XmlUtil.readXmlFile(f.getPath()))
		{
			// Reads one char at a time until -1, so the result holds exactly the decoded
			// characters.
			for (int c; (c = r.read()) != -1;)
				sb.append((char) c);
		}
		return sb.toString();
	}

	private static String manifest(String encoding)
	{
		return "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?><manifest><title>" + TITLE + "</title></manifest>";
	}

	@Test
	public void readsManifestsInTheirEncodings() throws IOException
	{
		String utf8 = manifest("UTF-8");
		byte[] body = utf8.getBytes("UTF-8");
		// EF BB BF is the UTF-8 byte-order mark; the expected string leaves it out, so readXmlFile
		// must skip it.
		byte[] bom = new byte[body.length + 3];
		bom[0] = (byte) 0xEF; bom[1] = (byte) 0xBB; bom[2] = (byte) 0xBF;
		System.arraycopy(body, 0, bom, 3, body.length);
		assertEquals(utf8, read(bom));

		String utf16 = manifest("UTF-16");
		// Java's UTF-16 encoder writes a big-endian byte-order mark first, so this case also needs
		// the mark to be detected.
		assertEquals(utf16, read(utf16.getBytes("UTF-16")));

		String cp1250 = manifest("windows-1250");
		assertEquals(cp1250, read(cp1250.getBytes("windows-1250")));

		// no encoding named: UTF-8, the XML default
		String plain = "<?xml version=\"1.0\"?><manifest><title>" + TITLE + "</title></manifest>";
		assertEquals(plain, read(plain.getBytes("UTF-8")));
	}

	@Test
	public void refusesMalformedInput() throws IOException
	{
		// The title's windows-1250 bytes are labelled UTF-8 here, and the test expects readXmlFile
		// to reject them rather than decode them wrongly.
		byte[] bad = manifest("UTF-8").getBytes("windows-1250");
		try
		{
			read(bad);
			fail("malformed UTF-8 was accepted");
		}
		catch (IOException expected)
		{
		}
		try
		{
			read("manifest".getBytes("UTF-8"));
			fail("input with no declaration was accepted");
		}
		catch (IOException expected)
		{
		}
	}
}
