package com.ralnono.edoceo.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.AdminController;
import com.ralnono.edoceo.controller.PedagogController;
import com.ralnono.edoceo.controller.SecurityController;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.domain.UserObject;

/**
 * Authoring tests and the database tools over HTTP (jobs AD13 and AD14), as the administrator and the
 * pedagog, on the test support server. The course and its test (one single-choice question) are put in
 * through the domain's factories, as the course import stores them.
 */
public class TestAuthoringViewsTest
{
	private static final String TEST = "<test><section ident=\"T1\"><title>Test</title><score>2</score><minscore>1</minscore>"
		+ "<comment>Popis</comment><maxattempts>0</maxattempts><timelimit>0</timelimit><question ident=\"1\" type=\"1ofN\">"
		+ "<title>Otázka</title><comment/><response><response_item ident=\"2\" right=\"yes\"><title>Ano</title><score>2</score>"
		+ "</response_item><response_item ident=\"3\" right=\"no\"><title>Ne</title><score>0</score></response_item></response>"
		+ "</question></section></test>";

	private static SystemDomain domain() throws Exception
	{
		return TestServer.get().domain;
	}

	/** a course in its own folder with a test of TEST */
	private static TestObject test() throws Exception
	{
		CourseObject course = domain().getCourseFactory().createCourseObject();
		String code = "ad13" + Long.toString(System.nanoTime(), 36);
		course.setCode(code);
		course.setTitle("Kurz " + code);
		course.setBasePath(code + "/");
		course.setEnabled(true);
		course.setBinaryData(new StringReader("<manifest/>"), 11);
		course.insert();
		TestObject test = domain().getTestFactory().createTest();
		test.setCourseID(course.getID());
		test.setName("Test " + code);
		test.setBinaryData(new StringReader(TEST), TEST.length());
		test.insert();
		return test;
	}

	/** a new user (UserObject type bits) with the password "heslo1" and an e-mail of its name */
	private static UserObject user(String name, int types) throws Exception
	{
		UserObject user = Browser.user(name, "heslo1", types);
		user.setEmail(user.getUserName() + "@example.org");
		user.update();
		return user;
	}

	private static Browser login(UserObject user, String type) throws Exception
	{
		Browser browser = new Browser();
		assertPage(browser.login(user.getUserName(), "heslo1", type), "<frameset");
		return browser;
	}

	private static void logout(Browser browser) throws Exception
	{
		browser.get(SecurityController.getCommand(155));
		browser.get(SecurityController.getCommand(156));
	}

	private static String msg(String key)
	{
		return Edoceo.getApp().getMessage(key, Locale.getDefault());
	}

	private static void assertPage(String page, String... parts)
	{
		assertFalse(page, page.contains("(text missing)"));
		for (int i = 0; i < parts.length; i++)
			assertTrue(parts[i] + " missing in\n" + page, page.contains(parts[i]));
	}

	/** the test as stored */
	private static String stored(TestObject test) throws Exception
	{
		Reader reader = domain().getTestFactory().getTest(test.getID()).getBinaryData();
		StringBuilder sb = new StringBuilder();
		for (int c; (c = reader.read()) != -1;)
			sb.append((char) c);
		return sb.toString();
	}

	private static byte[] png() throws Exception
	{
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}

	private static String a(int command)
	{
		return AdminController.getCommand(command);
	}

	private static String p(int command)
	{
		return PedagogController.getCommand(command);
	}

	/**
	 * AD13: the administrator's list, test (a bad date refused, then saved), a new question (an empty one
	 * refused), an image-map question with its picture and two areas, the picture of a question and its
	 * preview, a random part; the pedagog's test, a question with a new answer, an area, a picture, a
	 * random part changed
	 */
	@Test
	public void authorTests() throws Exception
	{
		TestObject test = test();
		String tid = String.valueOf(test.getID());
		String folder = domain().getCourseFactory().getCourse(test.getCourseID()).getBasePath();
		Browser b = login(user("ad13a", 4), "admin");
		b.get(a(281));
		assertPage(b.get(a(281) + "?orderby=109&switchOrder=false&filter=" + test.getName().replace(' ', '+')), "?tid=" + tid + "\"");
		assertPage(b.get(a(282) + "?tid=" + tid), "name=\"q1\"", "Otázka");
		String[] form = { "name", "Test B", "created", "32.13.2024", "description", "Popis", "minScore", "1", "timeLimit", "10",
			"numAttempts", "2", "q1", "Otázka A", "k1", "", "all11", "Ano", "rAscore11", "2", "all12", "Ne" };
		assertPage(b.post(a(285), form), msg("msg.bad.date.format"));
		form[3] = "1.2.2024";
		assertPage(b.post(a(285), form), "Otázka A");
		assertTrue(stored(test).contains("<timelimit>10</timelimit>"));

		assertPage(b.get(a(334)), "name=\"count\"");
		assertPage(b.post(a(335), "state", "question", "tid", tid, "question", "", "type", "1", "count", "2"), "id=\"message\"");
		assertPage(b.post(a(335), "state", "question", "tid", tid, "question", "Kolik?", "type", "2", "comment", "", "count", "2"), "answer1");
		assertPage(b.post(a(335), "state", "answer", "question", "Kolik?", "type", "2", "comment", "", "count", "2",
			"answer0", "Jedna", "score0", "1", "isRight0", "on", "answer1", "Dvě", "score1", "0"), "Kolik?");
		assertPage(b.post(a(335), "state", "question", "tid", tid, "question", "Kde?", "type", "4", "comment", "", "count", "0"), "name=\"testID\"");
		assertPage(b.postFile(a(353), "picture", "mapa.png", png(), "testID", tid, "question", "Kde?", "comment", "", "type", "4",
			"isRight", "on", "score", "2"), "resources/images/mapa.png", "width=\"40\" height=\"30\"");
		String[] area = { "question", "Kde?", "comment", "", "typ", "4", "test", tid, "state", "", "idxx", "", "souradnice",
			"0,0;20,0;20,15;", "pocet", "3", "isRight", "on", "score", "2" };
		assertPage(b.post(a(352), area), ": 1</p>");
		assertPage(b.get(a(355) + "?sec=1&state=pridavani&testID=" + tid + "&idx=3"), "value=\"pridavani\"");
		area[9] = "pridavani";
		area[11] = "3";
		area[13] = "20,15;40,15;40,30;";
		area[17] = "";
		area[19] = "0";
		assertPage(b.post(a(352), area), ": 2</p>");
		assertPage(b.get(a(305) + "?tid=" + tid), "Kde?", "[40,30]");

		assertPage(b.get(a(515) + "?tid=" + tid + "&idx=1"), "name=\"adresar\" value=\"" + folder + "\"");
		assertPage(b.postFile(a(516), "picture", "obr.png", png(), "idq", "1", "adresar", folder), folder + "resources/images/obr.png");
		assertTrue(new File("src/main/webapp/core/" + folder + "resources/images/obr.png").isFile());
		assertPage(b.get(a(615) + "?tid=" + tid + "&idq=1"), "resources/images/obr.png");
		assertPage(b.postFile(a(517), "media", "anim.swf", png(), "idq", "1", "adresar", folder, "width", "40", "high", "30"),
			"resources/images/anim.swf (40 x 30)");
		assertPage(b.get(a(613) + "?tid=" + tid + "&idq=1"), folder + "resources/images/anim.swf", "quality=\"high\"");
		assertFalse(b.get(a(518) + "?tid=" + tid + "&idq=1").contains("anim.swf"));
		String stored = stored(test);
		assertTrue(stored, stored.contains("<image>resources/images/obr.png</image>") && stored.contains("Kolik?"));

		Browser c = login(user("ad13p", 16), "pedagog");
		assertPage(c.get(p(488) + "?tid=" + tid), "Otázka A", "Kolik?");
		assertPage(c.get(p(490) + "?tid=" + tid + "&idx=1"), "name=\"answer_credit1\"");
		assertPage(c.post(p(490), "state", "updateQuestion", "test", tid, "question", "1", "q", "Otázka C", "answer1", "Ano",
			"answer_credit1", "3", "answer_right", "1", "answer2", "Ne", "answer_credit2", "0", "count_answer", "1"), "name=\"answer0\"");
		assertPage(c.post(p(490), "state", "answer", "count", "1", "question", "1", "answer0", "Možná", "score0", "0"), "Možná", "Otázka C");
		assertPage(c.get(p(490) + "?tid=" + tid + "&idx=3"), "name=\"points1\"");
		assertPage(c.post(p(490), "state", "updateQuestion", "test", tid, "question", "3", "q", "Kde?", "answer1", "icon1",
			"answer_credit1", "2", "answer_right", "1", "points1", "0|0|20|0|20|15|0|0", "answer2", "icon2", "answer_credit2", "0",
			"points2", "20|15|40|15|40|30|20|15", "count_answer", "1"), "name=\"points\"");
		assertPage(c.post(p(491), "testID", tid, "idx", "3", "answer", "icon3", "feedback", "", "points", "0|15|20|15|20|30|0|15",
			"score", "0"), "Kde?");
		assertPage(c.get(p(522) + "?tid=" + tid + "&idx=2"), "name=\"adresar\"");
		assertPage(c.postFile(p(523), "picture", "obr2.png", png(), "idq", "2", "adresar", folder), "resources/images/obr2.png");
		assertPage(b.get(a(531) + "?tid=" + tid), a(534));
		assertPage(b.get(a(534)), "name=\"numQuest\"");
		assertPage(b.post(a(535), "tid", tid, "lowIdx", "1", "highIdx", "3", "numQuest", "2", "minScore", "1"), "name=\"indexPart\" value=\"0\"");
		c.get(p(488) + "?tid=" + tid);
		assertPage(c.get(p(537) + "?tid=" + tid), "name=\"indexPart\" value=\"0\"");
		assertPage(c.post(p(538), "tid", tid, "indexPart", "0", "lowIdx", "1", "highIdx", "3", "numQuest", "3", "minScore", "2"),
			"name=\"numQuest\" size=\"3\" value=\"3\"");
		logout(b);
		logout(c);
		stored = stored(test);
		assertTrue(stored, stored.contains("Možná") && stored.contains("icon3") && stored.contains("obr2.png"));
	}

	/**
	 * AD14: the administrator's tools: an enrolment listed, its data, a change refused (completed without an
	 * end) and then saved, the stored attempts of a test, a mail to the content administrator (refused
	 * without the sender's address, then received); the pedagog's enrolments of a learner, its change,
	 * detail, attempts and mail
	 */
	@Test
	public void databaseTools() throws Exception
	{
		TestMail.get();
		TestObject test = test();
		String tid = String.valueOf(test.getID());
		UserObject student = user("ad14s", 1);
		CourseResultObject enrolment = domain().getCourseResultFactory().createCourseResult();
		enrolment.setCourseID(test.getCourseID());
		enrolment.setUserID(student.getID());
		enrolment.setEnabled(true);
		enrolment.setBinaryData(new StringReader("<package><status>incomplete</status></package>"), 46);
		enrolment.insert();
		String eid = String.valueOf(enrolment.getID());
		TestObject attempt = domain().getTestFactory().getTest(test.getID());
		attempt.setUserID(student.getID());
		attempt.setAttempt(1);
		attempt.setBinaryData(new StringReader(TEST), TEST.length());
		attempt.insertResult();

		Browser b = login(user("ad14a", 4), "admin");
		assertPage(b.get(a(301)), a(304));
		b.get(a(304));
		assertPage(b.get(a(304) + "?orderby=123"), "?eid=" + eid + "\"", student.getUserName());
		assertPage(b.get(a(311) + "?eid=" + eid), "status", "incomplete");
		assertPage(b.get(a(326) + "?eid=" + eid), "name=\"start\"");
		String[] form = { "eid", eid, "uid", String.valueOf(student.getID()), "cid", String.valueOf(test.getCourseID()),
			"absolved", "yes", "disabled", "yes", "start", "1.2.2024", "end", "-" };
		assertPage(b.post(a(327), form), msg("msg.enrollments.edit"));
		form[13] = "3.2.2024";
		b.post(a(327), form);
		assertTrue(domain().getCourseResultFactory().getCourseResult(enrolment.getID()).absolved());
		b.get(a(282) + "?tid=" + tid);
		assertPage(b.get(a(536)), student.getUserName());

		String page = b.get(a(520) + "?tid=" + tid + "&idq=1");
		Matcher contact = Pattern.compile("\\(([^()\\s]+@[^()\\s]+)\\)").matcher(page);
		assertTrue(page, contact.find());
		String text = "ad14 " + System.nanoTime();
		assertPage(b.post(a(521), "whom", "support", "tid", tid, "idq", "1", "UserEmail", "", "message", text), msg("msg.support.send.failed"));
		assertPage(b.post(a(521), "whom", "support", "tid", tid, "idq", "1", "UserEmail", "a@example.org", "message", text), msg("msg.support.send.ok"));
		assertPage(b.get(a(529)), "name=\"idq\" value=\"1\"");
		logout(b);

		b = login(user("ad14p", 16), "pedagog");
		assertPage(b.get(p(511) + "?uid=" + student.getID()), "?eid=" + eid + "\"");
		assertPage(b.get(p(512) + "?eid=" + eid), "name=\"end\" value=\"03.02.2024\"");
		form[7] = "no";
		b.post(p(513), form);
		assertFalse(domain().getCourseResultFactory().getCourseResult(enrolment.getID()).absolved());
		assertPage(b.get(p(514) + "?eid=" + eid), "incomplete");
		b.get(p(488) + "?tid=" + tid);
		assertPage(b.get(p(542)), student.getUserName());
		assertPage(b.get(p(527) + "?tid=" + tid + "&idq=1"), contact.group(1));
		assertPage(b.post(p(528), "whom", "support", "tid", tid, "idq", "1", "UserEmail", "p@example.org", "message", text + "p"),
			msg("msg.support.send.ok"));
		logout(b);
		String mails = "";
		for (jakarta.mail.internet.MimeMessage mail : TestMail.received(contact.group(1)))
			mails += mail.getContent();
		assertTrue(mails, mails.contains(text) && mails.contains(text + "p"));
	}
}
