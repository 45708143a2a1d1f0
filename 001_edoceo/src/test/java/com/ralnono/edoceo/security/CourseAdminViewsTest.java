/*
 * Drives course administration end to end over HTTP as both the administrator and the pedagog, and
 * checks each step on the rendered pages, in the server's domain factories and in the course
 * folders on disk. The helpers build a zip of the test package in memory, post it through a role's
 * import form, read ids such as cpid out of the returned pages, and delete the course again
 * through its two-step confirmation. Several forms carry no course id, so each test first opens an
 * edit or selection page and then posts, relying on the server to keep that selection between
 * requests. RUN makes folder names and titles unique per run.
 */
package com.ralnono.edoceo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.User;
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
	/**
	 * Base-36 text of System.nanoTime, appended to every folder, title and name so a run never
	 * meets leftovers of an earlier one and the "already exists" check only fires on this run's
	 * own second import.
	 */
	private static final String RUN = Long.toString(System.nanoTime(), 36);
	/** the files of the package, the folder with its own entry before its files, as the authoring tool writes them */
	private static final String[] PACKAGE = { "kurz.xml", "cond.xml", "test.xml", "resources/", "resources/uvod.html", "resources/str1.html" };

	/** a zip of the entries, name and content in turn (a folder's name ends with '/') */
	private static byte[] zip(String... entries) throws Exception
	{
		// The zip is built in memory and only read after the try block, because closing the
		// ZipOutputStream is what writes the central directory; bytes taken before close would not
		// form a complete archive.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip))
		{
			// Steps by two over name/content pairs, so the array must have even length whenever
			// the last name is a file; a folder still needs a slot (entries() puts "" there) even
			// though its content is never written.
			for (int i = 0; i < entries.length; i += 2)
			{
				out.putNextEntry(new ZipEntry(entries[i]));
				// A name ending in '/' becomes a folder entry with no data.
				if (!entries[i].endsWith("/"))
					out.write(entries[i + 1].getBytes("UTF-8"));
			}
		}
		return zip.toByteArray();
	}

	/** the course package into the folder, through the import form of the role's upload page */
	private static String importCourse(Browser browser, String path, String folder) throws Exception
	{
		// Uses PACKAGE, whose order puts the folder entry before the files inside it.
		return importCourse(browser, path, folder, PACKAGE);
	}

	/** the files of the package named, zipped in this order, into the folder */
	private static String importCourse(Browser browser, String path, String folder, String... files) throws Exception
	{
		// Posts the zip as the multipart field "soubor" and the target folder as "adresar", and
		// returns the page the server answers with, which callers search for the new cpid.
		return browser.postFile(path, "soubor", zip(entries(files)), "adresar", folder);
	}

	/** the names of the package's files and their contents in turn */
	private static String[] entries(String... files) throws Exception
	{
		// Twice as many slots as names: even indexes hold names, odd ones contents, e.g. PACKAGE's
		// six names give twelve strings with entries[6] = "resources/" and entries[7] = "".
		String[] entries = new String[files.length * 2];
		for (int i = 0; i < files.length; i++)
		{
			entries[2 * i] = files[i];
			// Contents come from src/test/resources/course_package relative to the working
			// directory; folders get "" since zip() skips their data.
			entries[2 * i + 1] = files[i].endsWith("/") ? "" : Files.readString(Path.of("src/test/resources/course_package", files[i]));
		}
		return entries;
	}

	/** a new user of the role, logged in */
	private static Browser login(String kind, int type) throws Exception
	{
		// Creates a fresh user of the given type and logs in as it, passing the same kind string
		// to both calls.
		return Browser.login(Browser.user(kind, type), kind);
	}

	private static int id(String page, String regex)
	{
		// Parses what Browser.find returns for the regex as an int; every caller passes a pattern
		// whose one group is digits, such as cpid=(\d+), and a non-numeric result fails the test
		// with NumberFormatException.
		return Integer.parseInt(Browser.find(page, regex));
	}

	private static File folder(String name)
	{
		// The place the tests look for unpacked course folders, relative to the working directory.
		return new File("src/main/webapp/core", name);
	}

	/** the course deleted by the administrator's delete and its confirmation */
	private static void delete(Browser admin, int cpid) throws Exception
	{
		// The delete page must be opened first: the confirm request below names no course and acts
		// on the one this page selected.
		assertTrue(admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_DELETE) + "?cpid=" + cpid).contains("Do you really want to delete course"));
		// all=true on the confirmation; the next line and callers check that both the record and,
		// where asserted, the folder are gone.
		admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_DEL_CONFIRM) + "?all=true");
		assertNull(TestServer.get().domain.getCourseFactory().getCourse(cpid));
	}

	/** import a package, its settings, delete it; by the administrator and the pedagog */
	@Test
	public void catalogue() throws Exception
	{
		Browser admin = login("admin", User.TYPE_ADMIN);
		assertTrue(admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_ADD)).contains(AdminController.getCommand(Constants.CMD_ADM_COURSE_LOAD)));
		// Imports into a new folder; the returned course page carries the cpid that every later
		// step uses.
		String page = importCourse(admin, AdminController.getCommand(Constants.CMD_ADM_COURSE_LOAD), "ad9" + RUN);
		assertTrue(page, page.contains("Správa kurzu") && page.contains(AdminController.getCommand(Constants.CMD_ADM_COURSE_UPDATE)));
		int cpid = id(page, "cpid=(\\d+)");
		// The course's base path is the folder name from the form, not a path built from the
		// package.
		assertEquals("ad9" + RUN, TestServer.get().domain.getCourseFactory().getCourse(cpid).getBasePath());
		assertTrue(folder("ad9" + RUN + "/resources/uvod.html").exists());
		// A second import into the same folder is refused rather than overwriting the first.
		assertTrue(importCourse(admin, AdminController.getCommand(Constants.CMD_ADM_COURSE_LOAD), "ad9" + RUN).contains("The directory already exists."));

		// Opens the edit page before updating, because the update form carries no cpid and works
		// on the course selected here.
		admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_EDIT) + "?cpid=" + cpid);
		// Fields are posted as name/value pairs; credit "3" is checked as the int 3 in the stored
		// course below.
		page = admin.post(AdminController.getCommand(Constants.CMD_ADM_COURSE_UPDATE), "title", "Katalog " + RUN, "code", "K" + RUN, "validfrom", "1.1.2020",
			"validto", "31.12.2030", "credit", "3", "enabled", "on", "interaction", "0", "assentlevel", "0", "noticedays", "0",
			"waitlistdays", "0");
		assertTrue(page, page.contains("Katalog " + RUN));
		// The sorted list still contains the renamed course; the orderby value is used as the page
		// expects it.
		assertTrue(admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_SORT) + "?orderby=14").contains("Katalog " + RUN));
		CourseObject course = TestServer.get().domain.getCourseFactory().getCourse(cpid);
		assertEquals("Katalog " + RUN, course.getTitle());
		assertEquals(3, course.getCredit());
		// Deleting the course also removes its folder and drops it from the course list, as the
		// next two asserts show.
		delete(admin, cpid);
		assertFalse(folder("ad9" + RUN).exists());
		assertFalse(admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_LIST)).contains("Katalog " + RUN));
		// a zip without an entry of its own for the folder, as many zip tools write it
		page = importCourse(admin, AdminController.getCommand(Constants.CMD_ADM_COURSE_LOAD), "ad9z" + RUN, "kurz.xml", "cond.xml", "test.xml",
			"resources/uvod.html", "resources/str1.html");
		// The import creates resources/ itself when the zip has no entry for it.
		assertTrue(page, folder("ad9z" + RUN + "/resources/uvod.html").exists());
		delete(admin, id(page, "cpid=(\\d+)"));
		// a start page given relative to the package keeps its letters
		String[] entries = entries(PACKAGE);
		// entries[1] is the text of kurz.xml, the first file; a startpage attribute relative to
		// the package is added to its first resource.
		entries[1] = entries[1].replace("<resource identifier=\"RESOURCE0\"", "<resource startpage=\"resources/uvod.html\" identifier=\"RESOURCE0\"");
		cpid = id(admin.postFile(AdminController.getCommand(Constants.CMD_ADM_COURSE_LOAD), "soubor", zip(entries), "adresar", "ad9s" + RUN), "cpid=(\\d+)");
		StringWriter manifest = new StringWriter();
		// getBinaryData gives a reader of the stored manifest, copied whole into a StringWriter so
		// the attribute can be searched for.
		TestServer.get().domain.getCourseFactory().getCourse(cpid).getBinaryData().transferTo(manifest);
		// The stored manifest keeps the start page exactly as written, with no rewriting of its
		// path.
		assertTrue(manifest.toString(), manifest.toString().contains("startpage=\"resources/uvod.html\""));
		delete(admin, cpid);
		admin.logout();

		Browser pedagog = login("pedagog", User.TYPE_PEDAGOG);
		assertTrue(pedagog.get(PedagogController.getCommand(Constants.CMD_PDG_COURSE_ADD)).contains(PedagogController.getCommand(Constants.CMD_PDG_COURSE_LOAD)));
		page = importCourse(pedagog, PedagogController.getCommand(Constants.CMD_PDG_COURSE_LOAD), "ad9p" + RUN);
		cpid = id(page, "cpid=(\\d+)");
		pedagog.get(PedagogController.getCommand(Constants.CMD_PDG_COURSE_EDIT) + "?cpid=" + cpid);
		// The pedagog's form accepts empty validity dates and credit 0 and sends no "enabled"
		// field.
		page = pedagog.post(PedagogController.getCommand(Constants.CMD_PDG_COURSE_UPDATE), "title", "Pedagog " + RUN, "code", "P" + RUN, "validfrom", "",
			"validto", "", "credit", "0", "interaction", "0", "assentlevel", "0", "noticedays", "0", "waitlistdays", "0");
		// After the update the pedagog's course page offers the XML editor for this cpid.
		assertTrue(page, page.contains("Pedagog " + RUN) && page.contains(PedagogController.getCommand(Constants.CMD_PDG_COURSE_XML_EDIT) + "?cpid=" + cpid));
		assertTrue(pedagog.get(PedagogController.getCommand(Constants.CMD_PDG_COURSE_XML_EDIT) + "?cpid=" + cpid).contains(PedagogController.getCommand(Constants.CMD_PDG_COURSE_MANIFEST)));
		assertTrue(pedagog.get(PedagogController.getCommand(Constants.CMD_PDG_COURSE_DELETE) + "?cpid=" + cpid).contains("Do you really want to delete course"));
		// The pedagog confirms the delete opened just above; the course and its folder must both
		// be gone.
		pedagog.get(PedagogController.getCommand(Constants.CMD_PDG_COURSE_DEL_CONFIRM) + "?all=true");
		assertNull(TestServer.get().domain.getCourseFactory().getCourse(cpid));
		assertFalse(folder("ad9p" + RUN).exists());
		pedagog.logout();
	}

	/** a term of a course, changed and deleted */
	@Test
	public void terms() throws Exception
	{
		Browser admin = login("admin", User.TYPE_ADMIN);
		int cpid = id(importCourse(admin, AdminController.getCommand(Constants.CMD_ADM_COURSE_LOAD), "ad10" + RUN), "cpid=(\\d+)");
		assertTrue(admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_TERMS_LIST)).contains(AdminController.getCommand(Constants.CMD_ADM_COURSE_TERMS_EDIT)));
		assertTrue(admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_TERMS_EDIT)).contains(AdminController.getCommand(Constants.CMD_ADM_COURSE_TERMS_UPDATE)));
		// Pairs of field names and values; index 1 is the term id, posted as "0" for a term not
		// yet stored, and index 7 is the end date.
		String[] term = { "termID", "0", "starttimedate", "1.3.2030", "starttimetime", "9:00", "endtimedate", "2.3.2030",
			"endtimetime", "17:00", "capacity", "12", "place", "Hall " + RUN, "address", "Praha", "lector", "", "costcentrum", "" };
		String page = admin.post(AdminController.getCommand(Constants.CMD_ADM_COURSE_TERMS_UPDATE), term);
		assertTrue(page, page.contains("Hall " + RUN));
		// The id the server gave the new term, read from its link on the returned page.
		int termID = id(page, "termID=(\\d+)");
		assertEquals(12, TestServer.get().domain.getTermFactory().getTerm(termID).getCapacity());
		// The edit form shows the start date with two-digit day and month, 1.3.2030 coming back as
		// 01.03.2030.
		assertTrue(admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_TERMS_EDIT) + "?termID=" + termID).contains("01.03.2030"));
		term[1] = String.valueOf(termID);
		// Reposts the stored term with end 1.2.2030, a month before its start of 1.3.2030.
		term[7] = "1.2.2030";
		assertTrue(admin.post(AdminController.getCommand(Constants.CMD_ADM_COURSE_TERMS_UPDATE), term).contains("The end date lies before the start date."));
		assertTrue(admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_TERMS_DELETE) + "?termID=" + termID).contains("Do you really want to delete term"));
		// reallyDelete=true performs the delete that the previous request only asked to confirm;
		// the returned list no longer shows the hall.
		assertFalse(admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_TERMS_DELETE) + "?termID=" + termID + "&reallyDelete=true").contains("Hall " + RUN));
		delete(admin, cpid);
		admin.logout();

		Browser pedagog = login("pedagog", User.TYPE_PEDAGOG);
		cpid = id(importCourse(pedagog, PedagogController.getCommand(Constants.CMD_PDG_COURSE_LOAD), "ad10p" + RUN), "cpid=(\\d+)");
		assertTrue(pedagog.get(PedagogController.getCommand(Constants.CMD_PDG_COURSE_TERMS_EDIT)).contains(PedagogController.getCommand(Constants.CMD_PDG_COURSE_TERMS_UPDATE)));
		// The array was changed above, so id and end date are reset to post a new, valid term
		// again.
		term[1] = "0";
		term[7] = "2.3.2030";
		assertTrue(pedagog.post(PedagogController.getCommand(Constants.CMD_PDG_COURSE_TERMS_UPDATE), term).contains("Hall " + RUN));
		// Exactly one term exists for the pedagog's course, the one just posted.
		assertEquals(1, TestServer.get().domain.getTermFactory().getTerms(TestServer.get().domain.getCourseFactory().getCourse(cpid)).length);
		pedagog.get(PedagogController.getCommand(Constants.CMD_PDG_COURSE_DEL_CONFIRM) + "?all=true");
		pedagog.logout();
	}

	/** the settings, manifest and pages of a package, and a page's upload */
	@Test
	public void structure() throws Exception
	{
		Browser admin = login("admin", User.TYPE_ADMIN);
		String folder = "ad11" + RUN;
		int cpid = id(importCourse(admin, AdminController.getCommand(Constants.CMD_ADM_COURSE_LOAD), folder), "cpid=(\\d+)");
		assertTrue(admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_DEFAULT)).contains(AdminController.getCommand(Constants.CMD_ADM_CPACK_EDIT) + "?cid=" + cpid));
		admin.get(AdminController.getCommand(Constants.CMD_ADM_CPACK_EDIT) + "?cid=" + cpid);
		// 32.1.2020 has no day 32, so the package settings are refused with a format message.
		assertTrue(admin.post(AdminController.getCommand(Constants.CMD_ADM_CPACK_UPDATE), "title", "Struktura", "validfrom", "32.1.2020").contains("The date has a wrong format"));

		String page = admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_MANIFEST) + "?cid=" + cpid);
		// The manifest page shows values taken from the imported package.
		assertTrue(page, page.contains("value=\"Administrace\"") && page.contains("správa"));
		// Every field of the manifest form, in pairs; most are posted empty.
		String[] manifest = { "title", "Struktura " + RUN, "ident", "", "catalog", "Katalog " + RUN, "catNum", "ADM1", "lang", "cs",
			"desc", "", "numPages", "", "dateCreat", "1.1.2005", "lastModif", "2.1.2005", "ver", "1.0", "autorFN", "", "autorN", "",
			"eAutorFN", "", "eAutorN", "", "owner", "", "sound", "", "video", "", "loc", "", "copyR", "", "purpDesc", "",
			"epilog", "", "typLearnTime", "" };
		admin.post(AdminController.getCommand(Constants.CMD_ADM_COURSE_MANIFEST_UPDATE), manifest);
		// Adds one keyword element; the reload below must show it alongside the new catalogue
		// value.
		admin.post(AdminController.getCommand(Constants.CMD_ADM_COURSE_MANIFEST_ADD_ELEM), "state", "add", "type", "0", "element", "key " + RUN);
		page = admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_MANIFEST) + "?cid=" + cpid);
		assertTrue(page, page.contains("value=\"Katalog " + RUN + "\"") && page.contains("key " + RUN));

		assertTrue(admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_MANIFEST_NEW_PAGES)).contains("name=\"vlozit_za\""));
		// Adds a page entry for a file not yet in the package; the listing must still contain the
		// package's own str1.html.
		page = admin.post(AdminController.getCommand(Constants.CMD_ADM_COURSE_MANIFEST_NEW_PAGES), "state", "add", "page", "New " + RUN, "url", "resources/nova.html",
			"type", "1", "vlozit_za", "9");
		assertTrue(page, page.contains("New " + RUN) && page.contains("resources/str1.html"));
		// existCheck=true with the url of a page already in the package leads to the page upload
		// form.
		page = admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_MANIFEST_UPGRADE_NEWPAGE) + "?cid=" + cpid + "&existCheck=true&url=resources/str1.html");
		assertTrue(page, page.contains(AdminController.getCommand(Constants.CMD_ADM_COURSE_PAGE_LOAD)));
		// A zip holding only a new version of str1.html, reused for the pedagog below.
		byte[] pages = zip("resources/str1.html", "<html>new " + RUN + "</html>");
		assertTrue(admin.postFile(AdminController.getCommand(Constants.CMD_ADM_COURSE_PAGE_LOAD), "soubor", pages).contains("The pages have been imported."));
		// The upload overwrites the page file inside this course's folder.
		assertTrue(Files.readString(folder(folder + "/resources/str1.html").toPath()).contains("new " + RUN));
		admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_MANIFEST_UPGRADE_NEWPAGE) + "?cid=" + cpid + "&existCheck=true&url=resources/uvod.html");
		// With uvod.html selected, the same zip is refused, since only the selected url differs
		// from the accepted upload above.
		assertTrue(admin.postFile(AdminController.getCommand(Constants.CMD_ADM_COURSE_PAGE_LOAD), "soubor", pages).contains("The page has a wrong format."));
		// a page in a new folder that the zip has no entry of its own for
		admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_MANIFEST_UPGRADE_NEWPAGE) + "?cid=" + cpid + "&existCheck=true&url=kap2/nova.html");
		assertTrue(admin.postFile(AdminController.getCommand(Constants.CMD_ADM_COURSE_PAGE_LOAD), "soubor", zip("kap2/nova.html", "<html>kap2</html>"))
			.contains("The pages have been imported."));
		// The upload creates kap2 itself although the zip has no folder entry for it.
		assertTrue(folder(folder + "/kap2/nova.html").exists());
		delete(admin, cpid);
		admin.logout();

		Browser pedagog = login("pedagog", User.TYPE_PEDAGOG);
		cpid = id(importCourse(pedagog, PedagogController.getCommand(Constants.CMD_PDG_COURSE_LOAD), folder + "p"), "cpid=(\\d+)");
		assertTrue(pedagog.get(PedagogController.getCommand(Constants.CMD_PDG_COURSE_MANIFEST_PAGES) + "?cid=" + cpid).contains("resources/str1.html"));
		assertTrue(pedagog.get(PedagogController.getCommand(Constants.CMD_PDG_COURSE_MANIFEST_PAGES_UPGRADE)).contains(PedagogController.getCommand(Constants.CMD_PDG_COURSE_MANIFEST_UPGRADE_NEWPAGE)));
		// The pedagog selects the page without existCheck and uploads the same zip, which must
		// reach the pedagog's own folder.
		pedagog.get(PedagogController.getCommand(Constants.CMD_PDG_COURSE_MANIFEST_UPGRADE_NEWPAGE) + "?cid=" + cpid + "&url=resources/str1.html");
		assertTrue(pedagog.postFile(PedagogController.getCommand(Constants.CMD_PDG_COURSE_PAGE_LOAD), "soubor", pages).contains("The pages have been imported."));
		assertTrue(Files.readString(folder(folder + "p/resources/str1.html").toPath()).contains("new " + RUN));
		pedagog.get(PedagogController.getCommand(Constants.CMD_PDG_COURSE_DEL_CONFIRM) + "?all=true");
		pedagog.logout();
	}

	/** a condition of the library, opened from the menu, and the end condition of a package */
	@Test
	public void conditions() throws Exception
	{
		Browser admin = login("admin", User.TYPE_ADMIN);
		int cpid = id(importCourse(admin, AdminController.getCommand(Constants.CMD_ADM_COURSE_LOAD), "ad12" + RUN), "cpid=(\\d+)");
		// The profile menu links to the condition library with a query string attached.
		assertTrue(admin.get(AdminController.getCommand(Constants.CMD_PROFILE_MENU)).contains(AdminController.getCommand(Constants.CMD_ADM_COND_DEFAULT) + "?"));
		assertTrue(admin.get(AdminController.getCommand(Constants.CMD_ADM_COND_DEFAULT)).contains(AdminController.getCommand(Constants.CMD_ADM_COND_NEW)));
		assertTrue(admin.get(AdminController.getCommand(Constants.CMD_ADM_COND_NEW)).contains(AdminController.getCommand(Constants.CMD_ADM_COND_NEW_OBJECT)));
		// The object step for offer 5 lists the imported course as a choice with its cpid as the
		// value.
		String page = admin.get(AdminController.getCommand(Constants.CMD_ADM_COND_NEW_OBJECT) + "?offer=5");
		assertTrue(page, page.contains("value=\"" + cpid + "\""));
		assertTrue(admin.post(AdminController.getCommand(Constants.CMD_ADM_COND_NEW_TEXT), "offer", "5", "select", String.valueOf(cpid)).contains(AdminController.getCommand(Constants.CMD_ADM_COND_ADD)));
		page = admin.post(AdminController.getCommand(Constants.CMD_ADM_COND_ADD), "offer", "5", "select", String.valueOf(cpid), "cond_name", "Condition " + RUN,
			"cond_text", "Nejprve kurz");
		assertTrue(page, page.contains("Condition " + RUN));
		// (?s) lets .*? cross line breaks, and being lazy it takes the first pid link after this
		// condition's name cell rather than a later row's.
		int pid = id(page, "(?s)Condition " + RUN + "</td>.*?pid=(\\d+)");
		assertEquals("Condition " + RUN, TestServer.get().domain.getConditionFactory().getCondition(pid).getName());
		// A second condition with the same name and empty text, which the count below must not let
		// in.
		admin.post(AdminController.getCommand(Constants.CMD_ADM_COND_ADD), "offer", "5", "select", String.valueOf(cpid), "cond_name", "Condition " + RUN, "cond_text", "");
		int named = 0;
		for (ConditionObject c : TestServer.get().domain.getConditionFactory().getConditions())
			named += ("Condition " + RUN).equals(c.getName()) ? 1 : 0;
		// Counts by name over all conditions; exactly one means the duplicate was not stored.
		assertEquals("a second condition of the same name", 1, named);
		assertTrue(admin.get(AdminController.getCommand(Constants.CMD_ADM_CONDITIONS_DETAIL) + "?pid=" + pid).contains("CPID" + cpid));
		// 31.2.2030 names a day February does not have, so the date step is refused.
		assertTrue(admin.post(AdminController.getCommand(Constants.CMD_ADM_COND_NEW_TEXT), "offer", "6", "cond_date", "31.2.2030", "cond_time", "10:00")
			.contains("The date has a wrong format"));

		assertTrue(admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_CONDITION_END) + "?cid=" + cpid).contains(AdminController.getCommand(Constants.CMD_ADM_COND_END)));
		// The first post, with state set, only fills the end-condition form with the name and
		// course; nothing is stored yet.
		page = admin.post(AdminController.getCommand(Constants.CMD_ADM_COND_END), "state", "typZaverPodminky", "type", "5", "id_course", String.valueOf(cpid),
			"id_condition", "0", "name", "Konec " + RUN, "feedback", "", "description", "");
		assertTrue(page, page.contains("value=\"Konec " + RUN + "\"") && page.contains("value=\"" + cpid + "\""));
		// The second post, naming the course as objectCond, stores the end condition that the
		// following checks find.
		admin.post(AdminController.getCommand(Constants.CMD_ADM_COND_END), "type", "5", "id_course", String.valueOf(cpid), "objectCond", String.valueOf(cpid),
			"newName", "Konec " + RUN, "feedback", "", "description", "");
		assertTrue(admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_CONDITION_END) + "?cid=" + cpid).contains("CPID" + cpid));
		boolean ended = false;
		// Searches the conditions the factory links to this course for the end condition's name.
		for (ConditionObject c : TestServer.get().domain.getConditionFactory().getConditions(TestServer.get().domain.getCourseFactory().getCourse(cpid)))
			ended |= ("Konec " + RUN).equals(c.getName());
		assertTrue(ended);
		assertTrue(admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_COND) + "?cid=" + cpid).contains("Konec " + RUN));
		// Removes the course's end condition; the page afterwards no longer refers to the course.
		admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_COND_END_DEL) + "?id_course=" + cpid);
		assertFalse(admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_CONDITION_END) + "?cid=" + cpid).contains("CPID" + cpid));

		// Library conditions are deleted in two steps too: a confirmation page, then the remove
		// request that returns the list without this condition.
		assertTrue(admin.get(AdminController.getCommand(Constants.CMD_ADM_COND_DELETE) + "?pid=" + pid).contains("Do you really want to delete the condition?"));
		assertFalse(admin.get(AdminController.getCommand(Constants.CMD_ADM_COND_REMOVE) + "?pid=" + pid).contains("Condition " + RUN));
		assertNull(TestServer.get().domain.getConditionFactory().getCondition(pid));
		delete(admin, cpid);
		admin.logout();
	}
}
