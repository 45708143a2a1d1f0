/*
 * Checks that Localize finds a text by page number, text id and locale, and by id alone in the
 * master file, working on XML files written to a temporary folder. The Profile given to the
 * lookups is a dynamic proxy that answers only getLocale and getMessage. A missing text falls back
 * either to the caller's default string or to the profile's message for the key
 * msg.bad.localize.file. A second check reads the localize folder shipped with the web
 * application, so it depends on the working folder being the module root.
 */
package com.ralnono.edoceo.application.localize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ralnono.edoceo.Profile;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

/** Page texts and master texts by locale, and what a missing text gives. */
public class LocalizeTest
{
	/**
	 * Serves both as the default passed to getLocalize and as the prefix of every message the
	 * proxy profile returns, so assertions can tell which fallback was used.
	 */
	private static final String BAD = "bad localize file";

	/** a profile that only has a locale and the "bad file" message */
	private static Profile profile(final Locale loc)
	{
		// Any Profile method other than getLocale and getMessage returns null, so a lookup that
		// called such a method with a primitive return type would fail with a NullPointerException
		// from the proxy.
		return (Profile) Proxy.newProxyInstance(Profile.class.getClassLoader(), new Class[] { Profile.class },
			(proxy, method, args) -> method.getName().equals("getLocale") ? loc
				: method.getName().equals("getMessage") ? BAD + ": " + args[0] : null);
	}

	private static void write(File dir, String name, String values) throws Exception
	{
		// Wraps the given value elements in the root element and writes UTF-8, matching the
		// declared encoding so non-ASCII texts survive the round trip.
		Files.write(new File(dir, name).toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<eDoceoLanguagePage>\n"
			+ values + "\n</eDoceoLanguagePage>\n").getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void findsTextsByPageAndLocale() throws Exception
	{
		File dir = Files.createTempDirectory("localize").toFile();
		write(dir, "localize.xml", "<value id=\"kurz\"><cs>Kurz</cs><en>Course</en></value>");
		write(dir, "localize_45.xml", "<value id=\"ok\">\n  <cs>Uložit</cs>\n  <en>Save</en>\n  <en_GB>Save it</en_GB>\n</value>\n"
			+ "<value id=\"two\"><cs>a\\nb</cs></value>");
		try
		{
			// A folder that does not exist has no master file, and any exception from the
			// constructor counts as the expected failure.
			new Localize(new File(dir, "none").getPath(), false);
			fail("no master file");
		} catch (Exception expected) {}

		// Each lookup below must give the same answer whichever value the second constructor
		// argument has.
		for (boolean onStartup : new boolean[] { false, true })
		{
			Localize loc = new Localize(dir.getPath(), onStartup);
			assertEquals("Uložit", loc.getLocalize(45, "ok", new Locale("cs", "CZ"), BAD));
			// There is no en_US element, so a US locale with a variant falls back to the plain
			// language element en.
			assertEquals("Save", loc.getLocalize(45, "ok", new Locale("en", "US", "x"), BAD));
			// An en_GB element exists, so it wins over en for a British locale even when the
			// locale has a variant.
			assertEquals("Save it", loc.getLocalize(45, "ok", new Locale("en", "GB", "x"), BAD));
			// The file holds a backslash followed by n, and the lookup must turn it into a real
			// line break.
			assertEquals("a\nb", loc.getLocalize(45, "two", new Locale("cs"), BAD));
			// The text id exists on the page but has no English element, which gives the default
			// just as a missing id or a missing page does.
			assertEquals(BAD, loc.getLocalize(45, "two", Locale.ENGLISH, BAD));
			assertEquals(BAD, loc.getLocalize(45, "none", Locale.ENGLISH, BAD));
			assertEquals(BAD, loc.getLocalize(46, "ok", Locale.ENGLISH, BAD));
			assertEquals("Save", loc.getLocalize(45, "ok", profile(Locale.ENGLISH)));
			// With no German text the profile variant returns profile.getMessage for the bad-file
			// key, which the proxy renders as the prefix, a colon and the key.
			assertEquals(BAD + ": msg.bad.localize.file", loc.getLocalize(45, "ok", profile(new Locale("de"))));
			assertEquals("Kurz", loc.getLocalizeMaster("kurz", profile(new Locale("cs"))));
			// An id found only on page 45 is not visible to master lookups.
			assertEquals(BAD + ": msg.bad.localize.file", loc.getLocalizeMaster("ok", profile(Locale.ENGLISH)));
		}
	}

	@Test
	public void shippedMasterHasTheListFooterWords() throws Exception
	{
		Localize loc = new Localize("src/main/webapp/WEB-INF/localize", true);
		assertEquals("Kurzy", loc.getLocalizeMaster("kurz.mnozne", profile(new Locale("cs", "CZ"))));
		assertEquals("Study records", loc.getLocalizeMaster("studijni.zaznam.mnozne", profile(Locale.UK)));
		assertEquals("až", loc.getLocalizeMaster("az", profile(new Locale("cs"))));
	}
}
