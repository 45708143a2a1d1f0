package com.ralnono.edoceo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import com.ralnono.edoceo.controller.AdminController;
import com.ralnono.edoceo.controller.PedagogController;
import com.ralnono.edoceo.domain.ConditionObject;
import com.ralnono.edoceo.domain.CourseObject;

/**
 * The administration of courses over HTTP on the test support server: the catalogue
 * with the import of a course package, terms, structure and page upload and
 * conditions, by the administrator and the pedagog. The package is the one of
 * src/test/resources/course_package, zipped as the authoring tool exports it.
 */
public class CourseAdminViewsTest
{
	private static final String RUN = Long.toString(System.nanoTime(), 36);
	/** the files of the package, the folder with its own entry before its files, as the authoring tool writes them */
	private static final String[] PACKAGE = { "kurz.xml", "cond.xml", "test.xml", "resources/", "resources/uvod.html", "resources/str1.html" };

	/** a zip of the entries, name and content in turn (a folder's name ends with '/') */
	private static byte[] zip(String... entries) throws Exception
	{
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip))
		{
			for (int i = 0; i < entries.length; i += 2)
			{
				out.putNextEntry(new ZipEntry(entries[i]));
				if (!entries[i].endsWith("/"))
					out.write(entries[i + 1].getBytes("UTF-8"));
			}
		}
		return zip.toByteArray();
	}

	/** the course package into the folder, through the import form of the role's upload page */
	private static String importCourse(Browser browser, String path, String folder) throws Exception
	{
		return importCourse(browser, path, folder, PACKAGE);
	}

	/** the files of the package named, zipped in this order, into the folder */
	private static String importCourse(Browser browser, String path, String folder, String... files) throws Exception
	{
		String[] entries = new String[files.length * 2];
		for (int i = 0; i < files.length; i++)
		{
			entries[2 * i] = files[i];
			entries[2 * i + 1] = files[i].endsWith("/") ? "" : Files.readString(Path.of("src/test/resources/course_package", files[i]));
		}
		return browser.postFile(path, "soubor", zip(entries), "adresar", folder);
	}

	/** a new user of the role, logged in */
	private static Browser login(String kind, int type) throws Exception
	{
		return Browser.login(Browser.user(kind, type), kind);
	}

	private static int id(String page, String regex)
	{
		return Integer.parseInt(Browser.find(page, regex));
	}

	private static File folder(String name)
	{
		return new File("src/main/webapp/core", name);
	}

	/** the course deleted by the administrator's delete and its confirmation */
	private static void delete(Browser admin, int cpid) throws Exception
	{
		assertTrue(admin.get(AdminController.getCommand(68) + "?cpid=" + cpid).contains("Do you really want to delete course"));
		admin.get(AdminController.getCommand(69) + "?all=true");
		assertNull(TestServer.get().domain.getCourseFactory().getCourse(cpid));
	}

	/** import a package, its settings, delete it; by the administrator and the pedagog */
	@Test
	public void catalogue() throws Exception
	{
		Browser admin = login("admin", 4);
		assertTrue(admin.get(AdminController.getCommand(66)).contains(AdminController.getCommand(67)));
		String page = importCourse(admin, AdminController.getCommand(67), "ad9" + RUN);
		assertTrue(page, page.contains("Správa kurzu") && page.contains(AdminController.getCommand(65)));
		int cpid = id(page, "cpid=(\\d+)");
		assertEquals("ad9" + RUN, TestServer.get().domain.getCourseFactory().getCourse(cpid).getBasePath());
		assertTrue(folder("ad9" + RUN + "/resources/uvod.html").exists());
		assertTrue(importCourse(admin, AdminController.getCommand(67), "ad9" + RUN).contains("The directory already exists."));

		admin.get(AdminController.getCommand(64) + "?cpid=" + cpid);
		page = admin.post(AdminController.getCommand(65), "title", "Katalog " + RUN, "code", "K" + RUN, "validfrom", "1.1.2020",
			"validto", "31.12.2030", "credit", "3", "enabled", "on", "interaction", "0", "assentlevel", "0", "noticedays", "0",
			"waitlistdays", "0");
		assertTrue(page, page.contains("Katalog " + RUN));
		assertTrue(admin.get(AdminController.getCommand(62) + "?orderby=14").contains("Katalog " + RUN));
		CourseObject course = TestServer.get().domain.getCourseFactory().getCourse(cpid);
		assertEquals("Katalog " + RUN, course.getTitle());
		assertEquals(3, course.getCredit());
		delete(admin, cpid);
		assertFalse(folder("ad9" + RUN).exists());
		assertFalse(admin.get(AdminController.getCommand(63)).contains("Katalog " + RUN));
		// a zip without an entry of its own for the folder, as many zip tools write it
		page = importCourse(admin, AdminController.getCommand(67), "ad9z" + RUN, "kurz.xml", "cond.xml", "test.xml",
			"resources/uvod.html", "resources/str1.html");
		assertTrue(page, folder("ad9z" + RUN + "/resources/uvod.html").exists());
		delete(admin, id(page, "cpid=(\\d+)"));
		admin.logout();

		Browser pedagog = login("pedagog", 16);
		assertTrue(pedagog.get(PedagogController.getCommand(420)).contains(PedagogController.getCommand(421)));
		page = importCourse(pedagog, PedagogController.getCommand(421), "ad9p" + RUN);
		cpid = id(page, "cpid=(\\d+)");
		pedagog.get(PedagogController.getCommand(424) + "?cpid=" + cpid);
		page = pedagog.post(PedagogController.getCommand(422), "title", "Pedagog " + RUN, "code", "P" + RUN, "validfrom", "",
			"validto", "", "credit", "0", "interaction", "0", "assentlevel", "0", "noticedays", "0", "waitlistdays", "0");
		assertTrue(page, page.contains("Pedagog " + RUN) && page.contains(PedagogController.getCommand(478) + "?cpid=" + cpid));
		assertTrue(pedagog.get(PedagogController.getCommand(478) + "?cpid=" + cpid).contains(PedagogController.getCommand(479)));
		assertTrue(pedagog.get(PedagogController.getCommand(425) + "?cpid=" + cpid).contains("Do you really want to delete course"));
		pedagog.get(PedagogController.getCommand(426) + "?all=true");
		assertNull(TestServer.get().domain.getCourseFactory().getCourse(cpid));
		assertFalse(folder("ad9p" + RUN).exists());
		pedagog.logout();
	}

	/** a term of a course, changed and deleted */
	@Test
	public void terms() throws Exception
	{
		Browser admin = login("admin", 4);
		int cpid = id(importCourse(admin, AdminController.getCommand(67), "ad10" + RUN), "cpid=(\\d+)");
		assertTrue(admin.get(AdminController.getCommand(551)).contains(AdminController.getCommand(548)));
		assertTrue(admin.get(AdminController.getCommand(548)).contains(AdminController.getCommand(549)));
		String[] term = { "termID", "0", "starttimedate", "1.3.2030", "starttimetime", "9:00", "endtimedate", "2.3.2030",
			"endtimetime", "17:00", "capacity", "12", "place", "Hall " + RUN, "address", "Praha", "lector", "", "costcentrum", "" };
		String page = admin.post(AdminController.getCommand(549), term);
		assertTrue(page, page.contains("Hall " + RUN));
		int termID = id(page, "termID=(\\d+)");
		assertEquals(12, TestServer.get().domain.getTermFactory().getTerm(termID).getCapacity());
		assertTrue(admin.get(AdminController.getCommand(548) + "?termID=" + termID).contains("01.03.2030"));
		term[1] = String.valueOf(termID);
		term[7] = "1.2.2030";
		assertTrue(admin.post(AdminController.getCommand(549), term).contains("The end date lies before the start date."));
		assertTrue(admin.get(AdminController.getCommand(550) + "?termID=" + termID).contains("Do you really want to delete term"));
		assertFalse(admin.get(AdminController.getCommand(550) + "?termID=" + termID + "&reallyDelete=true").contains("Hall " + RUN));
		delete(admin, cpid);
		admin.logout();

		Browser pedagog = login("pedagog", 16);
		cpid = id(importCourse(pedagog, PedagogController.getCommand(421), "ad10p" + RUN), "cpid=(\\d+)");
		assertTrue(pedagog.get(PedagogController.getCommand(616)).contains(PedagogController.getCommand(617)));
		term[1] = "0";
		term[7] = "2.3.2030";
		assertTrue(pedagog.post(PedagogController.getCommand(617), term).contains("Hall " + RUN));
		assertEquals(1, TestServer.get().domain.getTermFactory().getTerms(TestServer.get().domain.getCourseFactory().getCourse(cpid)).length);
		pedagog.get(PedagogController.getCommand(426) + "?all=true");
		pedagog.logout();
	}

	/** the settings, manifest and pages of a package, and a page's upload */
	@Test
	public void structure() throws Exception
	{
		Browser admin = login("admin", 4);
		String folder = "ad11" + RUN;
		int cpid = id(importCourse(admin, AdminController.getCommand(67), folder), "cpid=(\\d+)");
		assertTrue(admin.get(AdminController.getCommand(307)).contains(AdminController.getCommand(312) + "?cid=" + cpid));
		admin.get(AdminController.getCommand(312) + "?cid=" + cpid);
		assertTrue(admin.post(AdminController.getCommand(313), "title", "Struktura", "validfrom", "32.1.2020").contains("The date has a wrong format"));

		String page = admin.get(AdminController.getCommand(306) + "?cid=" + cpid);
		assertTrue(page, page.contains("value=\"Administrace\"") && page.contains("správa"));
		String[] manifest = { "title", "Struktura " + RUN, "ident", "", "catalog", "Katalog " + RUN, "catNum", "ADM1", "lang", "cs",
			"desc", "", "numPages", "", "dateCreat", "1.1.2005", "lastModif", "2.1.2005", "ver", "1.0", "autorFN", "", "autorN", "",
			"eAutorFN", "", "eAutorN", "", "owner", "", "sound", "", "video", "", "loc", "", "copyR", "", "purpDesc", "",
			"epilog", "", "typLearnTime", "" };
		admin.post(AdminController.getCommand(320), manifest);
		admin.post(AdminController.getCommand(340), "state", "add", "type", "0", "element", "key " + RUN);
		page = admin.get(AdminController.getCommand(306) + "?cid=" + cpid);
		assertTrue(page, page.contains("value=\"Katalog " + RUN + "\"") && page.contains("key " + RUN));

		assertTrue(admin.get(AdminController.getCommand(336)).contains("name=\"vlozit_za\""));
		page = admin.post(AdminController.getCommand(336), "state", "add", "page", "New " + RUN, "url", "resources/nova.html",
			"type", "1", "vlozit_za", "9");
		assertTrue(page, page.contains("New " + RUN) && page.contains("resources/str1.html"));
		page = admin.get(AdminController.getCommand(509) + "?cid=" + cpid + "&existCheck=true&url=resources/str1.html");
		assertTrue(page, page.contains(AdminController.getCommand(510)));
		byte[] pages = zip("resources/str1.html", "<html>new " + RUN + "</html>");
		assertTrue(admin.postFile(AdminController.getCommand(510), "soubor", pages).contains("The pages have been imported."));
		assertTrue(Files.readString(folder(folder + "/resources/str1.html").toPath()).contains("new " + RUN));
		admin.get(AdminController.getCommand(509) + "?cid=" + cpid + "&existCheck=true&url=resources/uvod.html");
		assertTrue(admin.postFile(AdminController.getCommand(510), "soubor", pages).contains("The page has a wrong format."));
		// a page in a new folder that the zip has no entry of its own for
		admin.get(AdminController.getCommand(509) + "?cid=" + cpid + "&existCheck=true&url=kap2/nova.html");
		assertTrue(admin.postFile(AdminController.getCommand(510), "soubor", zip("kap2/nova.html", "<html>kap2</html>"))
			.contains("The pages have been imported."));
		assertTrue(folder(folder + "/kap2/nova.html").exists());
		delete(admin, cpid);
		admin.logout();

		Browser pedagog = login("pedagog", 16);
		cpid = id(importCourse(pedagog, PedagogController.getCommand(421), folder + "p"), "cpid=(\\d+)");
		assertTrue(pedagog.get(PedagogController.getCommand(481) + "?cid=" + cpid).contains("resources/str1.html"));
		assertTrue(pedagog.get(PedagogController.getCommand(505)).contains(PedagogController.getCommand(506)));
		pedagog.get(PedagogController.getCommand(506) + "?cid=" + cpid + "&url=resources/str1.html");
		assertTrue(pedagog.postFile(PedagogController.getCommand(508), "soubor", pages).contains("The pages have been imported."));
		assertTrue(Files.readString(folder(folder + "p/resources/str1.html").toPath()).contains("new " + RUN));
		pedagog.get(PedagogController.getCommand(426) + "?all=true");
		pedagog.logout();
	}

	/** a condition of the library, opened from the menu, and the end condition of a package */
	@Test
	public void conditions() throws Exception
	{
		Browser admin = login("admin", 4);
		int cpid = id(importCourse(admin, AdminController.getCommand(67), "ad12" + RUN), "cpid=(\\d+)");
		assertTrue(admin.get(AdminController.getCommand(605)).contains(AdminController.getCommand(87) + "?"));
		assertTrue(admin.get(AdminController.getCommand(87)).contains(AdminController.getCommand(89)));
		assertTrue(admin.get(AdminController.getCommand(89)).contains(AdminController.getCommand(385)));
		String page = admin.get(AdminController.getCommand(385) + "?offer=5");
		assertTrue(page, page.contains("value=\"" + cpid + "\""));
		assertTrue(admin.post(AdminController.getCommand(386), "offer", "5", "select", String.valueOf(cpid)).contains(AdminController.getCommand(90)));
		page = admin.post(AdminController.getCommand(90), "offer", "5", "select", String.valueOf(cpid), "cond_name", "Condition " + RUN,
			"cond_text", "Nejprve kurz");
		assertTrue(page, page.contains("Condition " + RUN));
		int pid = id(page, "(?s)Condition " + RUN + "</td>.*?pid=(\\d+)");
		assertEquals("Condition " + RUN, TestServer.get().domain.getConditionFactory().getCondition(pid).getName());
		admin.post(AdminController.getCommand(90), "offer", "5", "select", String.valueOf(cpid), "cond_name", "Condition " + RUN, "cond_text", "");
		int named = 0;
		for (ConditionObject c : TestServer.get().domain.getConditionFactory().getConditions())
			named += ("Condition " + RUN).equals(c.getName()) ? 1 : 0;
		assertEquals("a second condition of the same name", 1, named);
		assertTrue(admin.get(AdminController.getCommand(391) + "?pid=" + pid).contains("CPID" + cpid));
		assertTrue(admin.post(AdminController.getCommand(386), "offer", "6", "cond_date", "31.2.2030", "cond_time", "10:00")
			.contains("The date has a wrong format"));

		assertTrue(admin.get(AdminController.getCommand(344) + "?cid=" + cpid).contains(AdminController.getCommand(397)));
		page = admin.post(AdminController.getCommand(397), "state", "typZaverPodminky", "type", "5", "id_course", String.valueOf(cpid),
			"id_condition", "0", "name", "Konec " + RUN, "feedback", "", "description", "");
		assertTrue(page, page.contains("value=\"Konec " + RUN + "\"") && page.contains("value=\"" + cpid + "\""));
		admin.post(AdminController.getCommand(397), "type", "5", "id_course", String.valueOf(cpid), "objectCond", String.valueOf(cpid),
			"newName", "Konec " + RUN, "feedback", "", "description", "");
		assertTrue(admin.get(AdminController.getCommand(344) + "?cid=" + cpid).contains("CPID" + cpid));
		boolean ended = false;
		for (ConditionObject c : TestServer.get().domain.getConditionFactory().getConditions(TestServer.get().domain.getCourseFactory().getCourse(cpid)))
			ended |= ("Konec " + RUN).equals(c.getName());
		assertTrue(ended);
		assertTrue(admin.get(AdminController.getCommand(308) + "?cid=" + cpid).contains("Konec " + RUN));
		admin.get(AdminController.getCommand(357) + "?id_course=" + cpid);
		assertFalse(admin.get(AdminController.getCommand(344) + "?cid=" + cpid).contains("CPID" + cpid));

		assertTrue(admin.get(AdminController.getCommand(92) + "?pid=" + pid).contains("Do you really want to delete the condition?"));
		assertFalse(admin.get(AdminController.getCommand(91) + "?pid=" + pid).contains("Condition " + RUN));
		assertNull(TestServer.get().domain.getConditionFactory().getCondition(pid));
		delete(admin, cpid);
		admin.logout();
	}
}
