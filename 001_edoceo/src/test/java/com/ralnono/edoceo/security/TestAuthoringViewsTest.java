package com.ralnono.edoceo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ralnono.edoceo.security.Browser.adm;
import static com.ralnono.edoceo.security.Browser.domain;
import static com.ralnono.edoceo.security.Browser.login;
import static com.ralnono.edoceo.security.Browser.msg;
import static com.ralnono.edoceo.security.Browser.page;
import static com.ralnono.edoceo.security.Browser.pdg;
import static com.ralnono.edoceo.security.Browser.read;
import static com.ralnono.edoceo.security.Browser.user;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.ralnono.edoceo.Constants;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.CourseResultObject;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.domain.UserObject;

/**
 * Authoring tests and the database tools over HTTP, as the administrator and the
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

	/** the test as stored */
	private static String stored(TestObject test) throws Exception
	{
		return read(domain().getTestFactory().getTest(test.getID()).getBinaryData());
	}

	private static byte[] png() throws Exception
	{
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}

	/**
	 * the administrator's list, test (a bad date refused, then saved and listed by its new title), a
	 * new question (an empty one refused), an image-map question with its picture and two areas, the
	 * picture of a question and its preview, a random part; the pedagog's test, a question with a new answer, an area, a picture, a
	 * random part changed
	 */
	@Test
	public void authorTests() throws Exception
	{
		TestObject test = test();
		String tid = String.valueOf(test.getID());
		String folder = domain().getCourseFactory().getCourse(test.getCourseID()).getBasePath();
		Browser b = login(user("ad13a", User.TYPE_ADMIN), "admin");
		b.get(adm(Constants.CMD_ADM_TESTS_LIST));
		page(b.get(adm(Constants.CMD_ADM_TESTS_LIST) + "?orderby=109&switchOrder=false&filter=" + test.getName().replace(' ', '+')), "?tid=" + tid + "\"");
		page(b.get(adm(Constants.CMD_ADM_TESTS_EDIT) + "?tid=" + tid), "name=\"q1\"", "Otázka");
		String[] form = { "name", "B " + test.getName(), "created", "32.13.2024", "description", "Popis", "minScore", "1", "timeLimit", "10",
			"numAttempts", "2", "q1", "Otázka A", "k1", "", "all11", "Ano", "rAscore11", "2", "all12", "Ne" };
		page(b.post(adm(Constants.CMD_ADM_TESTS_UPDATE), form), msg("msg.bad.date.format"));
		form[3] = "1.2.2024";
		page(b.post(adm(Constants.CMD_ADM_TESTS_UPDATE), form), "Otázka A");
		assertTrue(stored(test).contains("<timelimit>10</timelimit>"));
		page(b.get(adm(Constants.CMD_ADM_TESTS_LIST) + "?orderby=109&switchOrder=false&filter=" + form[1].replace(' ', '+')), "?tid=" + tid + "\"");

		page(b.get(adm(Constants.CMD_ADM_TESTS_NEW_QUESTION)), "name=\"count\"");
		page(b.post(adm(Constants.CMD_ADM_TESTS_NEW_QUESTION_CHECK), "state", "question", "tid", tid, "question", "", "type", "1", "count", "2"), "id=\"message\"");
		page(b.post(adm(Constants.CMD_ADM_TESTS_NEW_QUESTION_CHECK), "state", "question", "tid", tid, "question", "Kolik?", "type", "2", "comment", "", "count", "2"), "answer1");
		page(b.post(adm(Constants.CMD_ADM_TESTS_NEW_QUESTION_CHECK), "state", "answer", "question", "Kolik?", "type", "2", "comment", "", "count", "2",
			"answer0", "Jedna", "score0", "1", "isRight0", "on", "answer1", "Dvě", "score1", "0"), "Kolik?");
		page(b.post(adm(Constants.CMD_ADM_TESTS_NEW_QUESTION_CHECK), "state", "question", "tid", tid, "question", "Kde?", "type", "4", "comment", "", "count", "0"), "name=\"testID\"");
		page(b.postFile(adm(Constants.CMD_ADM_TESTS_NEW_ANS_IMG_APPLET), "picture", "mapa.png", png(), "testID", tid, "question", "Kde?", "comment", "", "type", "4",
			"isRight", "on", "score", "2"), "resources/images/mapa.png", "width=\"40\" height=\"30\"");
		String[] area = { "question", "Kde?", "comment", "", "typ", "4", "test", tid, "state", "", "idxx", "", "souradnice",
			"0,0;20,0;20,15;", "pocet", "3", "isRight", "on", "score", "2" };
		page(b.post(adm(Constants.CMD_ADM_TESTS_NEW_OTHER_POS_MAP), area), ": 1</p>");
		page(b.get(adm(Constants.CMD_ADM_TESTS_NEW_ANS_IMG) + "?sec=1&state=pridavani&testID=" + tid + "&idx=3"), "value=\"pridavani\"");
		area[9] = "pridavani";
		area[11] = "3";
		area[13] = "20,15;40,15;40,30;";
		area[17] = "";
		area[19] = "0";
		page(b.post(adm(Constants.CMD_ADM_TESTS_NEW_OTHER_POS_MAP), area), ": 2</p>");
		page(b.get(adm(Constants.CMD_ADM_TESTS_CONTENT) + "?tid=" + tid), "Kde?", "[40,30]");

		page(b.get(adm(Constants.CMD_ADM_TESTS_PICTURES) + "?tid=" + tid + "&idx=1"), "name=\"adresar\" value=\"" + folder + "\"");
		page(b.postFile(adm(Constants.CMD_ADM_IMPORT_PICTURE), "picture", "obr.png", png(), "idq", "1", "adresar", folder), folder + "resources/images/obr.png");
		assertTrue(new File("src/main/webapp/core/" + folder + "resources/images/obr.png").isFile());
		page(b.get(adm(Constants.CMD_ADM_VIEW_PICTURE) + "?tid=" + tid + "&idq=1"), "resources/images/obr.png");
		page(b.postFile(adm(Constants.CMD_ADM_IMPORT_HOTMEDIA), "media", "anim.swf", png(), "idq", "1", "adresar", folder, "width", "40", "high", "30"),
			"resources/images/anim.swf (40 x 30)");
		page(b.get(adm(Constants.CMD_ADM_VIEW_FLASH) + "?tid=" + tid + "&idq=1"), folder + "resources/images/anim.swf", "quality=\"high\"");
		assertFalse(b.get(adm(Constants.CMD_ADM_DELETE_MED) + "?tid=" + tid + "&idq=1").contains("anim.swf"));
		String stored = stored(test);
		assertTrue(stored, stored.contains("<image>resources/images/obr.png</image>") && stored.contains("Kolik?"));
		// the first question of an empty test
		TestObject empty = domain().getTestFactory().createTest();
		empty.setCourseID(test.getCourseID());
		empty.setName("Prázdný " + test.getName());
		String xml = TEST.substring(0, TEST.indexOf("<question")) + "</section></test>";
		empty.setBinaryData(new StringReader(xml), xml.length());
		empty.insert();
		page(b.get(adm(Constants.CMD_ADM_TESTS_EDIT) + "?tid=" + empty.getID()));
		String[] question = { "state", "answer", "question", "První?", "type", "2", "comment", "", "count", "2",
			"answer0", "Jedna", "score0", "1", "isRight0", "on", "answer1", "Dvě", "score1", "0" };
		page(b.post(adm(Constants.CMD_ADM_TESTS_NEW_QUESTION_CHECK), question), "První?");
		assertTrue(stored(empty).contains("První?"));
		// a second one, the first removed, a third added: the second keeps its title
		question[3] = "Druhá?";
		b.post(adm(Constants.CMD_ADM_TESTS_NEW_QUESTION_CHECK), question);
		b.post(adm(Constants.CMD_ADM_TESTS_DEL_QUESTION), "state", "delete", "question0", "on");
		question[3] = "Třetí?";
		b.post(adm(Constants.CMD_ADM_TESTS_NEW_QUESTION_CHECK), question);
		stored = stored(empty);
		assertTrue(stored, !stored.contains("První?") && stored.contains("Druhá?") && stored.contains("Třetí?"));

		Browser c = login(user("ad13p", User.TYPE_PEDAGOG), "pedagog");
		page(c.get(pdg(Constants.CMD_PDG_TESTS_EDIT) + "?tid=" + tid), "Otázka A", "Kolik?");
		page(c.get(pdg(Constants.CMD_PDG_TESTS_NEW_OTHER_POS) + "?tid=" + tid + "&idx=1"), "name=\"answer_credit1\"");
		page(c.post(pdg(Constants.CMD_PDG_TESTS_NEW_OTHER_POS), "state", "updateQuestion", "test", tid, "question", "1", "q", "Otázka C", "answer1", "Ano",
			"answer_credit1", "3", "answer_right", "1", "answer2", "Ne", "answer_credit2", "0", "count_answer", "1"), "name=\"answer0\"");
		page(c.post(pdg(Constants.CMD_PDG_TESTS_NEW_OTHER_POS), "state", "answer", "count", "1", "question", "1", "answer0", "Možná", "score0", "0"), "Možná", "Otázka C");
		page(c.get(pdg(Constants.CMD_PDG_TESTS_NEW_OTHER_POS) + "?tid=" + tid + "&idx=3"), "name=\"points1\"");
		page(c.post(pdg(Constants.CMD_PDG_TESTS_NEW_OTHER_POS), "state", "updateQuestion", "test", tid, "question", "3", "q", "Kde?", "answer1", "icon1",
			"answer_credit1", "2", "answer_right", "1", "points1", "0|0|20|0|20|15|0|0", "answer2", "icon2", "answer_credit2", "0",
			"points2", "20|15|40|15|40|30|20|15", "count_answer", "1"), "name=\"points\"");
		page(c.post(pdg(Constants.CMD_PDG_TESTS_NEW_ANS_IMG), "testID", tid, "idx", "3", "answer", "icon3", "feedback", "", "points", "0|15|20|15|20|30|0|15",
			"score", "0"), "Kde?");
		page(c.get(pdg(Constants.CMD_PDG_TESTS_PICTURES) + "?tid=" + tid + "&idx=2"), "name=\"adresar\"");
		page(c.postFile(pdg(Constants.CMD_PDG_IMPORT_PICTURE), "picture", "obr2.png", png(), "idq", "2", "adresar", folder), "resources/images/obr2.png");
		page(c.postFile(pdg(Constants.CMD_PDG_IMPORT_PICTURE), "picture", "", new byte[0], "idq", "2", "adresar", folder), "resources/images/obr2.png");
		page(b.get(adm(Constants.CMD_ADM_TESTS_EDIT_RANDOM) + "?tid=" + tid), adm(Constants.CMD_ADM_TESTS_ADD_RANDOM));
		page(b.get(adm(Constants.CMD_ADM_TESTS_ADD_RANDOM)), "name=\"numQuest\"");
		page(b.post(adm(Constants.CMD_ADM_TESTS_NEW_RANDOM), "tid", tid, "lowIdx", "1", "highIdx", "3", "numQuest", "2", "minScore", "1"), "name=\"indexPart\" value=\"0\"");
		c.get(pdg(Constants.CMD_PDG_TESTS_EDIT) + "?tid=" + tid);
		page(c.get(pdg(Constants.CMD_PDG_TESTS_EDIT_RANDOM) + "?tid=" + tid), "name=\"indexPart\" value=\"0\"");
		page(c.post(pdg(Constants.CMD_PDG_TESTS_UPDATE_RANDOM), "tid", tid, "indexPart", "0", "lowIdx", "1", "highIdx", "3", "numQuest", "3", "minScore", "2"),
			"name=\"numQuest\" size=\"3\" value=\"3\"");
		b.logout();
		c.logout();
		stored = stored(test);
		assertTrue(stored, stored.contains("Možná") && stored.contains("icon3") && stored.contains("obr2.png"));
	}

	/**
	 * the pedagog's change of a test that XML cannot hold (a question title with a line break pasted from a
	 * word processor) is refused and keeps the stored test and its stored attempt
	 */
	@Test
	public void unwritableTestKept() throws Exception
	{
		TestObject test = test();
		TestObject attempt = domain().getTestFactory().getTest(test.getID());
		attempt.setUserID(user("ad15s", User.TYPE_USER).getID());
		attempt.setAttempt(1);
		attempt.setBinaryData(new StringReader(TEST), TEST.length());
		attempt.insertResult();
		Browser c = login(user("ad15p", User.TYPE_PEDAGOG), "pedagog");
		page(c.get(pdg(Constants.CMD_PDG_TESTS_EDIT) + "?tid=" + test.getID()), "Otázka");
		page(c.post(pdg(Constants.CMD_PDG_TESTS_UPDATE), "name", test.getName(), "created", "1.2.2024", "description", "Popis", "minScore", "1",
			"timeLimit", "0", "numAttempts", "0", "q1", "Otázka\u000Bdruhý řádek", "k1", "", "all11", "Ano", "rAscore11", "2", "all12", "Ne"),
			"serialization failed");
		c.logout();
		assertEquals(TEST, stored(test));
		assertEquals(TEST, read(domain().getTestFactory().getTestResult(attempt.getResultID()).getBinaryData()));
	}

	/** the pedagog's manifest with a title that XML cannot hold: refused, and the stored manifest kept */
	@Test
	public void unwritableManifestKept() throws Exception
	{
		String manifest = "<manifest><metadata><record><general><title><langstring>Kurz</langstring></title></general></record></metadata>"
			+ "<organizations default=\"TOC\"><tableofcontents identifier=\"TOC\" title=\"Obsah\"/><epilog identifier=\"END\" "
			+ "identifierref=\"END\" title=\"Konec\"/></organizations><resources><resource identifier=\"END\" type=\"epilog\"/></resources></manifest>";
		CourseObject course = domain().getCourseFactory().createCourseObject();
		course.setCode("ad15" + Long.toString(System.nanoTime(), 36));
		course.setTitle("Kurz");
		course.setEnabled(true);
		course.setBinaryData(new StringReader(manifest), manifest.length());
		course.insert();
		Browser c = login(user("ad15p", User.TYPE_PEDAGOG), "pedagog");
		page(c.get(pdg(Constants.CMD_PDG_COURSE_MANIFEST) + "?cid=" + course.getID()), "value=\"Kurz\"");
		String refused = "";
		try
		{
			c.post(pdg(Constants.CMD_PDG_COURSE_MANIFEST_UPDATE), "title", "Kurz\u000Bnový");
		}
		catch (AssertionError e)
		{
			refused = e.getMessage();
		}
		c.logout();
		assertTrue(refused, refused.startsWith("HTTP 500"));
		assertEquals(manifest, read(domain().getCourseFactory().getCourse(course.getID()).getBinaryData()));
	}

	/**
	 * the administrator's tools: an enrolment listed, its data, a change refused (completed without an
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
		UserObject student = user("ad14s", User.TYPE_USER);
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

		Browser b = login(user("ad14a", User.TYPE_ADMIN), "admin");
		page(b.get(adm(Constants.CMD_ADM_DB_DEFAULT)), adm(Constants.CMD_ADM_ENROLLMENTS_LIST));
		b.get(adm(Constants.CMD_ADM_ENROLLMENTS_LIST));
		page(b.get(adm(Constants.CMD_ADM_ENROLLMENTS_LIST) + "?orderby=123"), "?eid=" + eid + "\"", student.getUserName());
		page(b.get(adm(Constants.CMD_ADM_ENROLLMENTS_DETAIL) + "?eid=" + eid), "status", "incomplete");
		page(b.get(adm(Constants.CMD_ADM_ENROLLMENTS_EDIT) + "?eid=" + eid), "name=\"start\"");
		String[] form = { "eid", eid, "uid", String.valueOf(student.getID()), "cid", String.valueOf(test.getCourseID()),
			"absolved", "yes", "disabled", "yes", "start", "1.2.2024", "end", "-" };
		page(b.post(adm(Constants.CMD_ADM_ENROLLMENTS_UPDATE), form), msg("msg.enrollments.edit"));
		form[13] = "3.2.2024";
		b.post(adm(Constants.CMD_ADM_ENROLLMENTS_UPDATE), form);
		assertTrue(domain().getCourseResultFactory().getCourseResult(enrolment.getID()).absolved());
		b.get(adm(Constants.CMD_ADM_TESTS_EDIT) + "?tid=" + tid);
		page(b.get(adm(Constants.CMD_ADM_TESTS_ATTEMPT_EDIT)), student.getUserName());

		String page = b.get(adm(Constants.CMD_ADM_TESTS_MAIL_ADMIN) + "?tid=" + tid + "&idq=1");
		Matcher contact = Pattern.compile("\\(([^()\\s]+@[^()\\s]+)\\)").matcher(page);
		assertTrue(page, contact.find());
		String text = "ad14 " + System.nanoTime();
		page(b.post(adm(Constants.CMD_ADM_TESTS_MAIL_SEND), "whom", "support", "tid", tid, "idq", "1", "UserEmail", "", "message", text), msg("msg.support.send.failed"));
		page(b.post(adm(Constants.CMD_ADM_TESTS_MAIL_SEND), "whom", "support", "tid", tid, "idq", "1", "UserEmail", "a@example.org", "message", text), msg("msg.support.send.ok"));
		page(b.get(adm(Constants.CMD_ADM_TESTS_MAIL_NEXT_SEND)), "name=\"idq\" value=\"1\"");
		b.logout();

		b = login(user("ad14p", User.TYPE_PEDAGOG), "pedagog");
		page(b.get(pdg(Constants.CMD_PDG_ENROLLMENTS_LIST) + "?uid=" + student.getID()), "?eid=" + eid + "\"");
		page(b.get(pdg(Constants.CMD_PDG_ENROLLMENTS_EDIT) + "?eid=" + eid), "name=\"end\" value=\"03.02.2024\"");
		form[7] = "no";
		b.post(pdg(Constants.CMD_PDG_ENROLLMENTS_UPDATE), form);
		assertFalse(domain().getCourseResultFactory().getCourseResult(enrolment.getID()).absolved());
		page(b.get(pdg(Constants.CMD_PDG_ENROLLMENTS_DETAIL) + "?eid=" + eid), "incomplete");
		b.get(pdg(Constants.CMD_PDG_TESTS_EDIT) + "?tid=" + tid);
		page(b.get(pdg(Constants.CMD_PDG_TESTS_ATTEMPT_EDIT)), student.getUserName());
		page(b.get(pdg(Constants.CMD_PDG_TESTS_MAIL_ADMIN) + "?tid=" + tid + "&idq=1"), contact.group(1));
		page(b.post(pdg(Constants.CMD_PDG_TESTS_MAIL_SEND), "whom", "support", "tid", tid, "idq", "1", "UserEmail", "p@example.org", "message", text + "p"),
			msg("msg.support.send.ok"));
		b.logout();
		String mails = "";
		for (jakarta.mail.internet.MimeMessage mail : TestMail.received(contact.group(1)))
			mails += mail.getContent();
		assertTrue(mails, mails.contains(text) && mails.contains(text + "p"));
	}
}
