/*
 * Drives the running test server over HTTP with Browser sessions, checking the HTML of each
 * response by substring and the stored records through TestServer's domain. The shared course is
 * imported once, on the first call to course(), by zipping a folder of test resources and posting
 * it to the admin import form. Each test creates its own student, assigns the course, and in most
 * tests opens and starts it through start() before navigating. A course must be assigned before
 * start() can open it.
 */
package com.ralnono.edoceo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ralnono.edoceo.security.Browser.login;
import static com.ralnono.edoceo.security.Browser.page;
import static com.ralnono.edoceo.security.Browser.read;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.AdminController;
import com.ralnono.edoceo.controller.LearnController;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.FeedbackObject;
import com.ralnono.edoceo.domain.UserObject;

/**
 * Learning a course over HTTP on the test support server. The course is the small
 * package of src/test/resources/kurz, imported once by an administrator through the course import
 * as the authoring tool's zip, and assigned to each test's new student.
 */
public class CourseViewsTest
{
	/**
	 * Cached imported course, null until course() first runs; it is shared by every test in the
	 * JVM.
	 */
	private static CourseObject course;

	/** the imported course */
	private static synchronized CourseObject course() throws Exception
	{
		// synchronized, so tests on several threads still import the course only once.
		if (course == null)
			course = imported("kurz");
		return course;
	}

	/** the package of the folder of src/test/resources zipped and posted to the admin's import form: the imported course */
	private static CourseObject imported(String name) throws Exception
	{
		// Last course whose base path equals the folder chosen below, or null if the import
		// created none.
		CourseObject course = null;
		Path dir = Path.of("src/test/resources", name);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip); Stream<Path> files = Files.walk(dir))
		{
			// folders first, with their own entries, as the authoring tool writes them
			for (Path file : (Iterable<Path>) files.skip(1)::iterator)
			{
				boolean folder = Files.isDirectory(file);
				// Entry names are relative and use '/' whatever the platform separator is; a
				// folder entry ends in '/' and has no data.
				out.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace(File.separatorChar, '/') + (folder ? "/" : "")));
				if (!folder)
					out.write(Files.readAllBytes(file));
			}
		}
		// A base-36 nanoTime suffix gives each import its own folder, e.g. "kurz" plus a few
		// letters and digits. The new course is later found by that folder.
		String folder = name + Long.toString(System.nanoTime(), 36);
		// The import is done by a user of admin type; a student could not reach the admin
		// commands.
		Browser admin = login(Browser.user("adm", User.TYPE_ADMIN), "admin");
		// from the course list, as the administrator reaches the import form
		admin.get(AdminController.getCommand(Constants.CMD_ADM_COURSE_LIST));
		// Posts the zip bytes as the field "soubor" and the target folder as "adresar".
		admin.postFile(AdminController.getCommand(Constants.CMD_ADM_COURSE_LOAD), "soubor", "kurz.zip", zip.toByteArray(), "adresar", folder);
		admin.logout();
		// Scans every course for the one stored in this folder, because the import page returns no
		// id.
		for (CourseObject c : TestServer.get().domain.getCourseFactory().getCourses())
			if (folder.equals(c.getBasePath()))
				course = c;
		assertNotNull("the course import failed", course);
		return course;
	}

	/** a new student of the test domain */
	private static UserObject student(String name) throws Exception
	{
		// Browser.user creates a user of the given type. The names are saved because the order
		// form and the certificate show them.
		UserObject user = Browser.user(name, User.TYPE_USER);
		user.setFirstName("Jana");
		user.setLastName("Studentová");
		user.update();
		return user;
	}

	/** the course assigned to the student */
	private static void assign(UserObject user) throws Exception
	{
		// Assigns the shared course, importing it first if needed.
		Browser.assign(user, course(), false);
	}

	/** logged in with the course assigned, the course opened for the first time and started: its window */
	private static Browser start(UserObject user) throws Exception
	{
		// The open command takes the id as "CPID", while the later commands take it as "cpid".
		Browser browser = login(user, "student");
		String cpid = "?cpid=" + course().getID();
		// On a first visit, the open page must link to the create command; creating then shows the
		// window with its control and navigation frames.
		String page = browser.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_OPEN) + "?CPID=" + course().getID());
		assertTrue(page, page.contains(LearnController.getCommand(Constants.CMD_LRN_COURSE_CREATE) + cpid));
		page = browser.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_CREATE) + cpid);
		assertTrue(page, page.contains(LearnController.getCommand(Constants.CMD_COURSE_PAGE_CONTROL) + cpid) && page.contains(LearnController.getCommand(Constants.CMD_LRN_NAVIGATE) + cpid));
		return browser;
	}

	/**
	 * Posts a topic to navigation. The tests use "current", "next", "info", "epilog", "workspace"
	 * and "ident,<item id>".
	 */
	private static String navigate(Browser browser, String topic) throws Exception
	{
		return browser.post(LearnController.getCommand(Constants.CMD_LRN_NAVIGATE), "cpid", String.valueOf(course().getID()), "topic", topic);
	}

	/** the catalogue (filtered), the course assigned: started; its demo, an order refused without an address, then sent */
	@Test
	public void getCourse() throws Exception
	{
		UserObject user = student("s2");
		Browser b = login(user, "student");
		String cpid = "?cpid=" + course().getID();
		String page = b.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_CATALOG));
		// Before any assignment, the course's detail link appears in the catalogue. A filter its
		// title matches keeps the link, and a filter nothing matches drops it.
		assertTrue(page, page.contains(LearnController.getCommand(Constants.CMD_NOMINATION_DETAIL) + cpid + "\""));
		page = b.post(LearnController.getCommand(Constants.CMD_LRN_COURSE_CATALOG), "orderby", "14", "switchOrder", "false", "filter", "ZKU");
		assertTrue(page, page.contains(LearnController.getCommand(Constants.CMD_NOMINATION_DETAIL) + cpid + "\""));
		page = b.post(LearnController.getCommand(Constants.CMD_LRN_COURSE_CATALOG), "orderby", "14", "switchOrder", "false", "filter", "no such course");
		assertFalse(page, page.contains(LearnController.getCommand(Constants.CMD_NOMINATION_DETAIL) + cpid + "\""));
		b.logout();

		assign(user);
		b = start(user);
		TestMail.get();
		page = b.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_DEMO) + cpid);
		assertTrue(page, page.contains(LearnController.getCommand(Constants.CMD_LRN_COURSE_ORDER) + cpid));
		page = b.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_ORDER) + cpid);
		assertTrue(page, page.contains("prodej@example.org") && page.contains("name=\"jmeno\" value=\"Jana\""));
		// substring(6) strips "?cpid=", so "?cpid=42" gives "42". An empty address makes the order
		// fail.
		page = b.post(LearnController.getCommand(Constants.CMD_LRN_COURSE_ORDER_SAVE), "cpid", cpid.substring(6), "jmeno", "Jana", "prijmeni", "Studentova",
			"adresa", "", "email", user.getEmail());
		assertTrue(page, page.contains("could not be created"));
		// Mails counted before the order, so the check after it needs one more mail rather than an
		// exact total.
		int sent = TestMail.received("prodej@example.org").length;
		page = b.post(LearnController.getCommand(Constants.CMD_LRN_COURSE_ORDER_SAVE), "cpid", cpid.substring(6), "jmeno", "Jana", "prijmeni", "Studentova",
			"adresa", "Praha 1", "email", user.getEmail(), "platba", "prevodem", "telefon", "601", "organizace", "Firma",
			"ico", "11223344", "dic", "CZ55667788", "account", "19-123/0800", "comment", "Rano");
		assertTrue(page, page.contains("has been sent"));
		MimeMessage[] mails = TestMail.received("prodej@example.org");
		assertTrue(mails.length > sent && mails[mails.length - 1].getSubject().contains("Zkušební kurz"));
		// the order mail carries every value of the form, in its order
		String body = (String) ((Multipart) mails[mails.length - 1].getContent()).getBodyPart(1).getContent();
		// (?s) lets "." span line breaks, and Pattern.quote keeps the dots of the e-mail from
		// acting as wildcards.
		assertTrue(body, body.matches("(?s).*Zkušební kurz.*Studentova Jana.*" + Pattern.quote(user.getEmail())
			+ ".*601.*Firma.*Praha 1.*11223344.*CZ55667788.*19-123/0800.*prevodem.*Rano.*"));
		b.logout();
	}

	/** the course window, its contents, a page condition, pages streamed from the package, a note, info, epilogue */
	@Test
	public void openAndNavigate() throws Exception
	{
		UserObject user = student("s3");
		assign(user);
		Browser b = start(user);
		int cpid = course().getID();
		assertTrue(b.get(LearnController.getCommand(Constants.CMD_COURSE_PAGE_CONTROL) + "?cpid=" + cpid).contains("name=\"note\""));
		String page = navigate(b, "current");
		// Navigating to "current" right after start lands on the UVOD item.
		assertTrue(page, page.contains("topic=ident,UVOD"));
		page = navigate(b, "ident,STR12");
		// Jumping to STR12 first shows its condition message instead of the page.
		assertTrue(page, page.contains("Nejprve si přečtěte stránku 1.1."));

		page = navigate(b, "ident,UVOD");
		// Package pages are served from the course's base path under /edoceo/core/.
		String url = "/edoceo/core/" + course().getBasePath() + "/resources/uvod.html";
		assertTrue(page, page.contains("src=\"" + url));
		assertTrue(b.get(url).contains("<h2>Úvod</h2>"));
		// The first "next" from UVOD is not checked; the second one reaches str11.
		navigate(b, "next");
		assertTrue(navigate(b, "next").contains("resources/str11.html"));
		// A note sent with a navigation is saved. It then shows on the notes page and, after the
		// workspace call, in the enrolment's data.
		page = b.post(LearnController.getCommand(Constants.CMD_LRN_NAVIGATE), "cpid", String.valueOf(cpid), "topic", "next", "note", "Moje poznámka");
		assertTrue(page, page.contains("resources/str12.html"));
		page = b.get(LearnController.getCommand(Constants.CMD_COURSE_PAGE_NOTES) + "?cpid=" + cpid);
		assertTrue(page, page.contains("Moje poznámka"));
		page = navigate(b, "info");
		assertTrue(page, page.contains("Jan Novák"));
		assertTrue(navigate(b, "epilog").contains(LearnController.getCommand(Constants.CMD_LRN_COURSE_ABSOLVE) + "?cpid=" + cpid));

		assertTrue(navigate(b, "workspace").contains("<frameset"));
		// Starting created exactly one enrolment for this student and course.
		CourseResultObject[] results = TestServer.get().domain.getCourseResultFactory().getCourseResults(user, course());
		assertEquals(1, results.length);
		assertTrue(read(results[0].getBinaryData()).contains("Moje poznámka"));
		b.logout();
	}

	/** an external course whose start page is larger than the response buffers: navigating to it redirects to the page */
	@Test
	public void navigateExternal() throws Exception
	{
		CourseObject extern = imported("extern");
		// The start page is overwritten in the deployed folder: 10000 copies of a 12-char
		// paragraph give about 120000 chars, enough to exceed the response buffers.
		Files.writeString(Path.of(Edoceo.getApp().getPath(Browser.domain().getCorePath()), extern.getBasePath(), "start.html"),
			"<html><body>" + "<p>Start</p>".repeat(10000) + "</body></html>");
		UserObject user = student("s6");
		Browser.assign(user, extern, false);
		Browser b = login(user, "student");
		b.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_OPEN) + "?CPID=" + extern.getID());
		// Browser.page receives the navigation response and the text the start page should
		// contain.
		page(b.post(LearnController.getCommand(Constants.CMD_LRN_NAVIGATE), "cpid", String.valueOf(extern.getID()), "topic", "ident,START"), "<p>Start</p>");
		b.logout();
	}

	/** the test form, a test that does not exist, the answers sent, the result page and the stored attempt */
	@Test
	public void takeTest() throws Exception
	{
		UserObject user = student("s4");
		assign(user);
		Browser b = start(user);
		String cpid = String.valueOf(course().getID());
		String page = navigate(b, "ident,TEST");
		// The form must carry a field named after each question, optionally suffixed after "|",
		// with the expected values.
		assertTrue(page, page.contains("name=\"QX_q1|\" value=\"a2\"") && page.contains("name=\"QX_q2|b1\"")
			&& page.contains("name=\"QX_q3|0\""));
		// The test's id is read from the form's hidden tid field.
		Matcher m = Pattern.compile("name=\"tid\" value=\"(\\d+)\"").matcher(page);
		assertTrue(m.find());
		String tid = m.group(1);

		// tid 0 matches no test and gets the error page.
		page = b.post(LearnController.getCommand(Constants.CMD_LRN_COURSE_TEST), "cpid", cpid, "tid", "0");
		assertTrue(page, page.contains("The page could not be opened."));
		// Three correct answers give a score of 3 / 3, a link to a new attempt, and a stored
		// attempt scored 3.
		page = b.post(LearnController.getCommand(Constants.CMD_LRN_COURSE_TEST), "cpid", cpid, "tid", tid, "starttime", String.valueOf(System.currentTimeMillis()),
			"QX_q1|", "a2", "QX_q2|b1", "b1", "QX_q3|0", "východě");
		assertTrue(page, page.contains("id=\"score\">3 / 3"));
		assertTrue(page, page.contains("topic=current&amp;newattempt=1"));
		assertEquals(3, TestServer.get().domain.getTestFactory().getLastTestResult(user, course(), Integer.parseInt(tid)).getDBscore());
		b.logout();
	}

	/** from the epilogue the questionnaire, the certificate (a course not open is refused) and printed, the course absolved */
	@Test
	public void finishCourse() throws Exception
	{
		UserObject user = student("s5");
		assign(user);
		Browser b = start(user);
		String cpid = "?cpid=" + course().getID();
		String page = navigate(b, "epilog");
		assertTrue(page, page.contains(LearnController.getCommand(Constants.CMD_LRN_COURSE_FEEDBACK_SHOW) + cpid) && page.contains(LearnController.getCommand(Constants.CMD_LRN_COURSE_CERTIFICATE) + cpid));
		page = b.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_FEEDBACK_SHOW) + cpid);
		// A new questionnaire offers 5 as the preset value of "materialy".
		assertTrue(page, page.contains("name=\"materialy\" value=\"5\""));
		page = b.post(LearnController.getCommand(Constants.CMD_LRN_COURSE_FEEDBACK_SAVE), "cpid", cpid.substring(6), "materialy", "1", "obsah", "2", "testy", "1", "tutor", "3",
			"podnety", "Dobrý kurz");
		assertTrue(page, page.contains("Thank you, the questionnaire has been sent."));
		FeedbackObject feedback = TestServer.get().domain.getFeedbackFactory().getFeedback(user, course());
		// The fourth field posted, "tutor" with 3, is stored as item Q4.
		assertEquals(3, feedback.getItem("Q4").intValue());
		assertTrue(read(feedback.getBinaryData()).contains("Dobrý kurz"));

		// cpid=0 names no open course, so the certificate is refused.
		assertTrue(b.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_CERTIFICATE) + "?cpid=0").contains("The course could not be opened."));
		page = b.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_CERTIFICATE) + cpid);
		assertTrue(page, page.contains(LearnController.getCommand(Constants.CMD_LRN_COURSE_CERTIFICATE_PRINT) + cpid));
		page = b.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_CERTIFICATE_PRINT) + cpid);
		assertTrue(page, page.contains("Jana Studentová") && page.contains("Zkušební kurz"));

		// Absolving sets the absolved flag on the student's enrolment, checked through the domain.
		page = b.get(LearnController.getCommand(Constants.CMD_LRN_COURSE_ABSOLVE) + cpid);
		assertTrue(page, page.contains("The course is completed."));
		assertTrue(TestServer.get().domain.getCourseResultFactory().getCourseResults(user, course())[0].absolved());
		b.logout();
	}
}
