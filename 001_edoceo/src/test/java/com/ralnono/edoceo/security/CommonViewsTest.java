package com.ralnono.edoceo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ralnono.edoceo.security.Browser.assign;
import static com.ralnono.edoceo.security.Browser.domain;
import static com.ralnono.edoceo.security.Browser.has;
import static com.ralnono.edoceo.security.Browser.login;
import static com.ralnono.edoceo.security.Browser.msg;
import static com.ralnono.edoceo.security.Browser.page;
import static com.ralnono.edoceo.security.Browser.role;
import static com.ralnono.edoceo.security.Browser.user;

import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.w3c.dom.Document;

import com.ralnono.edoceo.EdoceoInfo;
import com.ralnono.edoceo.Role;
import com.ralnono.edoceo.controller.AdminController;
import com.ralnono.edoceo.controller.LearnController;
import com.ralnono.edoceo.controller.LectorController;
import com.ralnono.edoceo.controller.ManagerController;
import com.ralnono.edoceo.controller.PedagogController;
import com.ralnono.edoceo.controller.SecurityController;
import com.ralnono.edoceo.controller.SupportController;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.FaqMsgObject;
import com.ralnono.edoceo.domain.NominationObject;
import com.ralnono.edoceo.domain.TermObject;
import com.ralnono.edoceo.domain.TermRequestObject;
import com.ralnono.edoceo.domain.TestObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.player.XMLResults;
import com.ralnono.edoceo.utils.XmlUtil;

/**
 * The anonymous and common jobs through HTTP, each
 * from its first page to its result, on the test support server.
 */
public class CommonViewsTest
{
	/** a new enabled course whose manifest has one page (P1), its content reporting through AICC */
	private static CourseObject course() throws Exception
	{
		String manifest = "<manifest identifier=\"M1\"><metadata><record><general><title><langstring>Course</langstring></title>"
			+ "<description><langstring>About the course</langstring></description></general></record></metadata>"
			+ "<organizations default=\"P1\"><tableofcontents identifier=\"TOC\" title=\"Contents\">"
			+ "<item identifier=\"P1\" identifierref=\"R1\" title=\"Page\"/></tableofcontents>"
			+ "<epilog identifier=\"END\" identifierref=\"END\" title=\"End\"/></organizations><resources>"
			+ "<resource identifier=\"R1\" type=\"page\" href=\"p1.html\" cmiactive=\"true\"/><resource identifier=\"END\" type=\"epilog\"/>"
			+ "</resources></manifest>";
		CourseObject course = domain().getCourseFactory().createCourseObject();
		course.setCode("C" + System.nanoTime());
		course.setTitle("Course " + course.getCode());
		course.setEnabled(true);
		course.setBinaryData(new StringReader(manifest), manifest.length());
		course.insert();
		return course;
	}

	/** first login, the new passwords differ, then the change, and the new password logs in */
	@Test
	public void changeFirstLoginPassword() throws Exception
	{
		UserObject user = user("a2", 1);
		user.setFirstLogon(true);
		user.update();
		Browser browser = new Browser();
		page(browser.login(user.getUserName(), "heslo", "student"), "NewPwd2");
		String page = browser.post(SecurityController.getCommand(158), "OldPwd", "heslo", "NewPwd1", "heslo2", "NewPwd2", "heslo3");
		page(page, msg("msg.new.pwd.are.different"));
		page(browser.get(SecurityController.getCommand(161)), "NewPwd2");
		page(browser.post(SecurityController.getCommand(158), "OldPwd", "heslo", "NewPwd1", "heslo2", "NewPwd2", "Heslo2"),
			msg("msg.new.pwd.are.different"));
		page(browser.get(SecurityController.getCommand(161)), "NewPwd2");
		page = browser.post(SecurityController.getCommand(158), "OldPwd", "heslo", "NewPwd1", "heslo2", "NewPwd2", "heslo2");
		page(page, msg("msg.pwd.change.ok"));
		assertTrue(browser.get(SecurityController.getCommand(153)).contains("<frameset"));
		browser.logout();
		assertTrue(browser.login(user.getUserName(), "heslo2", "student").contains("<frameset"));
		browser.logout();
	}

	/** an unknown user gets its message; a known one a new password by mail, which logs in */
	@Test
	public void recoverLostPassword() throws Exception
	{
		TestMail.get();
		UserObject user = user("a4", 1);
		Browser browser = new Browser();
		page(browser.get(SupportController.getCommand(148)), SupportController.getCommand(147), "UserId");
		String page = browser.post(SupportController.getCommand(147), "UserId", "nobody" + user.getUserName(), "Domain", domain().getName());
		page(page, msg("msg.user.non.exist"));
		page(browser.get(SupportController.getCommand(149)), "UserId");
		browser.post(SupportController.getCommand(147), "UserId", user.getUserName(), "Domain", domain().getName());
		MimeMessage[] mails = TestMail.received(user.getEmail());
		assertEquals(1, mails.length);
		String password = mails[0].getContent().toString().trim().replaceAll("(?s).* ", "");
		assertTrue(password, new Browser().login(user.getUserName(), password, "student").contains("NewPwd2"));
	}

	/** the form, a missing required field, the account, its mail */
	@Test
	public void selfRegister() throws Exception
	{
		TestMail.get();
		String name = "a5" + Long.toString(System.nanoTime(), 36);
		Browser browser = new Browser();
		page(browser.get(SupportController.getCommand(150)), "name=\"userid\"", "name=\"office\"");
		String[] form = { "userid", name, "fname", "Jan", "lname", "Novák", "email", name + "@example.org", "company", "Firma",
			"office", "", "Domain", domain().getName() };
		String page = browser.post(SupportController.getCommand(150), form);
		page(page, "class=\"error\"", "Novák");
		assertNull(domain().getUserFactory().getUser(name));
		form[11] = "Účtárna";
		page = browser.post(SupportController.getCommand(150), form);
		assertFalse(page, page.contains("name=\"userid\""));
		UserObject user = domain().getUserFactory().getUser(name);
		assertEquals("Účtárna", user.getOffice());
		assertEquals(1, TestMail.received(name + "@example.org").length);
	}

	/** no module: the support form and its mail; the person-info popup */
	@Test
	public void contactSupportWithoutLogin() throws Exception
	{
		TestMail.get();
		String text = "help" + System.nanoTime();
		Browser browser = new Browser();
		page(browser.get(SecurityController.getCommand(314)), SupportController.getCommand(392));
		String page = browser.post(SupportController.getCommand(392), "subject", "Help", "back_url", SecurityController.getCommand(152),
			"name", "Jan", "email", "jan@example.org", "message", text);
		page(page, "class=\"info\"");
		MimeMessage[] mails = TestMail.received("helpdesk@mailhost.example");
		assertTrue(mails[mails.length - 1].getContent().toString().contains(text));

		UserObject user = user("a6", 1);
		UserObject person = user("a6p", 1);
		browser = login(user, "student");
		page(browser.get(SupportController.getCommand(603) + "?uid=" + person.getID()), person.getEmail());
		browser.logout();
	}

	/** for every profile type the frameset, the top frame with the user and the menu of its jobs */
	@Test
	public void workspaceOfEveryRole() throws Exception
	{
		UserObject user = user("u1", 31);
		String[] types = { "student", "tutor", "admin", "manager", "pedagog" };
		String[] jobs = { LearnController.getCommand(111), LectorController.getCommand(232), AdminController.getCommand(28),
			ManagerController.getCommand(560), PedagogController.getCommand(401) };
		for (int i = 0; i < types.length; i++)
		{
			Browser browser = login(user, types[i]);
			String workspace = browser.get(jobs[i].replaceAll("/[^/]+/[^/]+$", "/workspace"));
			page(workspace, "<frameset", "topframe", "menu");
			page(browser.get(jobs[i].replaceAll("/[^/]+/[^/]+$", "/topframe")), user.getUserName(), SecurityController.getCommand(155));
			String menu = page(browser.get(jobs[i].replaceAll("/[^/]+/[^/]+$", "/menu")), jobs[i]);
			// every job of the menu opens its first page
			java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"(/[^\"]*/screen/[^\"]*)\"").matcher(menu);
			while (link.find())
				page(browser.get(link.group(1).replace("&amp;", "&")));
			browser.logout();
		}
	}

	/** my data changed, a page size that is no number, my settings, a wrong old password, credit, messages, groups */
	@Test
	public void myProfile() throws Exception
	{
		UserObject user = user("u2", 1);
		Browser browser = login(user, "student");
		page(browser.get(LearnController.getCommand(105)), user.getEmail(), LearnController.getCommand(103));
		page(browser.get(LearnController.getCommand(103)), "EmailNew", "jazyk");
		String email = "new" + user.getEmail();
		browser.post(LearnController.getCommand(104), "EmailNew", email, "OfficeNew", "Firma", "jazyk", "en_US");
		page(browser.get(LearnController.getCommand(105)), email);
		assertEquals("Firma", domain().getUserFactory().getUser(user.getID()).getCompany());
		page(browser.post(LearnController.getCommand(650), "rowsPerPage", "x"), "rowsPerPage");
		page(browser.post(LearnController.getCommand(650), "rowsPerPage", "17"), msg("msg.profile.settings.update.ok"));
		assertEquals(17, domain().getUserFactory().getUser(user.getID()).getSettings().getItemsPerPage());
		page(browser.get(LearnController.getCommand(106)), SecurityController.getCommand(158));
		page(browser.post(SecurityController.getCommand(158), "OldPwd", "wrong1", "NewPwd1", "heslo2", "NewPwd2", "heslo2"),
			msg("msg.bad_pwd.integrity"));
		page(browser.get(LearnController.getCommand(236)), "<table>");
		page(browser.get(LearnController.getCommand(237)));
		page(browser.get(LearnController.getCommand(238)), "<table>");
		browser.logout();
	}

	/** the FAQ (opened before the question was added) filtered by text and theme, sorted, one answer; the manager's and the administrator's list */
	@Test
	public void readFaq() throws Exception
	{
		String text = "faq" + System.nanoTime();
		UserObject user = user("u3", 13);
		Browser browser = login(user, "student");
		page(browser.get(LearnController.getCommand(124)));
		FaqMsgObject faq = domain().getFaqMessageFactory().createFaqMessage();
		faq.setGroup("Theme" + text);
		faq.setQuestion("Question " + text);
		faq.setAnswer("Answer " + text);
		faq.insert();
		page(browser.get(LearnController.getCommand(124)), "Question " + text);
		assertFalse(browser.post(LearnController.getCommand(168), "switchOrder", "false", "filter1", "", "filter2", "nothing" + text)
			.contains("Question " + text));
		page(browser.post(LearnController.getCommand(168), "switchOrder", "false", "filter1", "theme" + text, "filter2", text),
			"Question " + text);
		page(browser.get(LearnController.getCommand(168) + "?switchOrder=true"), "Question " + text);
		page(browser.get(LearnController.getCommand(125) + "?FAQID=" + faq.getID()), "Answer " + text);
		browser.logout();
		browser = login(user, "manager");
		page(browser.get(ManagerController.getCommand(265)), "Question " + text);
		browser.logout();
		browser = login(user, "admin");
		page(browser.get(AdminController.getCommand(124)), "Question " + text);
		browser.logout();
	}

	/** help, about, the support without an e-mail, a colleague of my course group mailed (an administrator) */
	@Test
	public void helpAndContact() throws Exception
	{
		TestMail.get();
		UserObject user = user("u4", 4);
		UserObject colleague = user("u4c", 1);
		CourseGroupObject group = domain().getCourseGroupFactory().createCourseGroup();
		group.setName("u4" + System.nanoTime());
		group.insert();
		group.add(user);
		group.add(colleague);
		Browser browser = login(user, "admin");
		page(browser.get(AdminController.getCommand(117)), AdminController.getCommand(121));
		page(browser.get(AdminController.getCommand(594)), EdoceoInfo.getVersion());
		page(browser.get(AdminController.getCommand(121)), "name=\"whom\" value=\"support\"");
		page(browser.post(AdminController.getCommand(119), "whom", "support", "UserEmail", "", "message", "Help"),
			msg("msg.support.send.failed"));
		page(browser.get(AdminController.getCommand(238)), group.getName());
		page(browser.get(AdminController.getCommand(239) + "?gid=" + group.getID()), colleague.getEmail());
		page(browser.get(AdminController.getCommand(240) + "?gid=" + group.getID() + "&uid=" + colleague.getID()),
			"name=\"whom\" value=\"colleague\"");
		String page = browser.post(AdminController.getCommand(119), "whom", "colleague", "uid", String.valueOf(colleague.getID()),
			"gid", String.valueOf(group.getID()), "UserEmail", user.getEmail(), "UserTel", "", "message", "Hello colleague");
		page(page, msg("msg.mail.colleague.ok"));
		assertEquals(1, TestMail.received(colleague.getEmail()).length);
		browser.logout();
	}

	/** a course's information sheet: frames, menu, general information, the student's (missing) term; the manager's */
	@Test
	public void courseInformation() throws Exception
	{
		CourseObject course = course();
		UserObject user = user("u5", 9);
		assign(user, course, true);
		String cpid = "?cpid=" + course.getID();
		Browser browser = login(user, "student");
		page(browser.get(LearnController.getCommand(596) + cpid), LearnController.getCommand(553) + cpid + "&amp;menu=true");
		page(browser.get(LearnController.getCommand(553) + cpid + "&menu=true"), LearnController.getCommand(553) + cpid);
		page(browser.get(LearnController.getCommand(553) + cpid), "About the course");
		page(browser.get(LearnController.getCommand(604) + cpid), course.getTitle());
		browser.logout();
		browser = login(user, "manager");
		page(browser.get(ManagerController.getCommand(553) + cpid), "About the course");
		browser.logout();
	}

	/** my courses, sorted; an optional course started, then removed from the selected ones after the question */
	@Test
	public void myCourseList() throws Exception
	{
		CourseObject mandatory = course();
		CourseObject optional = course();
		UserObject user = user("s1", 1);
		assign(user, mandatory, true);
		assign(user, optional, false);
		Browser browser = login(user, "student");
		String page = browser.get(LearnController.getCommand(111));
		page(page, mandatory.getTitle(), "name=\"check\"");
		assertTrue(page, page.indexOf(optional.getTitle()) > page.indexOf("compID=1000"));
		String cpid = "?cpid=" + optional.getID();
		browser.get(LearnController.getCommand(108) + "?CPID=" + optional.getID());
		browser.get(LearnController.getCommand(109) + cpid);
		page = browser.get(LearnController.getCommand(111) + "?comparatorgroup=-1");
		assertTrue(page, page.indexOf(optional.getTitle()) < page.indexOf("compID=1000"));
		page(browser.get(LearnController.getCommand(310) + "?compID=1002&orderby=15"), mandatory.getTitle());
		page(browser.get(LearnController.getCommand(250) + cpid + "&comparatorgroup=-1"), optional.getTitle(), "class=\"dotaz\"");
		page = browser.get(LearnController.getCommand(251) + cpid);
		assertTrue(page, page.indexOf(optional.getTitle()) > page.indexOf("compID=1000"));
		assertEquals(0, domain().getCourseResultFactory().getCourseResults(user, optional).length);
		browser.logout();
	}

	/** apply for a course (line and HR manager), again refused; my nominations; a term registered and cancelled */
	@Test
	public void applyForTerm() throws Exception
	{
		TestMail.get();
		CourseObject course = course();
		TermObject term = domain().getTermFactory().createObject();
		term.setCourseID(course.getID());
		term.setStartTime(new Date(System.currentTimeMillis() + 86400000L * 40));
		term.setEndTime(new Date(System.currentTimeMillis() + 86400000L * 41));
		term.setPlace("Room" + course.getID());
		term.setCapacity(5);
		term.insert();
		UserObject user = user("s6", 1);
		UserObject manager = user("s6m", 8);
		UserObject hr = user("s6h", 8);
		role(manager, Role.ROLE_TYPE_MANAGER, Role.OBJECT_TYPE_USERGROUP, user.getGroupID());
		role(hr, Role.ROLE_TYPE_MANAGER_HR, Role.OBJECT_TYPE_COURSE, course.getID());
		Browser browser = login(user, "student");
		String cpid = String.valueOf(course.getID());
		page(browser.get(LearnController.getCommand(555) + "?cpid=" + cpid), manager.getLastName(), hr.getLastName(), term.getPlace());
		String[] form = { "cpid", cpid, "manager1", String.valueOf(manager.getID()), "manager2", String.valueOf(hr.getID()) };
		page(browser.post(LearnController.getCommand(556), form), msg("msg.create.nomination.ok"));
		assertEquals(1, TestMail.received(manager.getEmail()).length);
		page(browser.post(LearnController.getCommand(556), form), msg("msg.cannot.create.nomination"));
		page(browser.get(LearnController.getCommand(557)), course.getTitle());
		NominationObject nomination = domain().getNominationFactory().getNominations(user, course)[0];
		String params = "?nomid=" + nomination.getID() + "&cpid=" + cpid;
		page(browser.get(LearnController.getCommand(558) + params), LearnController.getCommand(583));
		page(browser.get(LearnController.getCommand(583) + params + "&termid=" + term.getID()), "name=\"manager1\"");
		page(browser.post(LearnController.getCommand(559), "termid", String.valueOf(term.getID()), "nomid",
			String.valueOf(nomination.getID()), "manager1", String.valueOf(manager.getID())), msg("msg.create.term.request.ok"));
		TermRequestObject[] requests = domain().getTermRequestFactory().getRequests(nomination);
		assertEquals(1, requests.length);
		page(browser.get(LearnController.getCommand(558) + params), LearnController.getCommand(567) + "?termreqid=" + requests[0].getID());
		page(browser.get(LearnController.getCommand(567) + "?termreqid=" + requests[0].getID() + "&cpid=" + cpid),
			msg("msg.delete.term.request.ok"));
		browser.logout();
	}

	/** the tutor of a course, without and with an e-mail; from inside the opened course as well */
	@Test
	public void messageTutor() throws Exception
	{
		TestMail.get();
		CourseObject course = course();
		UserObject user = user("s7", 1);
		UserObject tutor = user("s7t", 2);
		assign(user, course, true);
		role(tutor, Role.ROLE_TYPE_LECTOR, Role.OBJECT_TYPE_COURSE, course.getID());
		String cpid = String.valueOf(course.getID());
		Browser browser = login(user, "student");
		page(browser.get(LearnController.getCommand(122) + "?cpid=" + cpid), tutor.getEmail(), "value=\"tutor\"");
		page(browser.post(LearnController.getCommand(119), "whom", "tutor", "cpid", cpid, "UserEmail", "", "message", "Hello"),
			msg("msg.tutor.send.failed"));
		page(browser.post(LearnController.getCommand(119), "whom", "tutor", "cpid", cpid, "UserEmail", user.getEmail(),
			"message", "Hello"), msg("msg.tutor.send.ok"));
		browser.get(LearnController.getCommand(108) + "?CPID=" + cpid);
		page(browser.get(LearnController.getCommand(123) + "?cpid=" + cpid + "&uid=" + tutor.getID() + "&utype=2"), "value=\"tutor_info\"");
		page(browser.post(LearnController.getCommand(119), "whom", "tutor_info", "cpid", cpid, "UserEmail", user.getEmail(),
			"message", "Hello again"), msg("msg.tutor.send.ok"));
		assertEquals(2, TestMail.received(tutor.getEmail()).length);
		browser.logout();
	}

	/** the course's content through AICC (a bad session, GetParam, PutParam, ExitAU: absolved); offline results, a wrong password,
	 * imported with a test attempt (another student's result of the test kept) */
	@Test
	public void courseResults() throws Exception
	{
		CourseObject course = course();
		CourseObject offline = course();
		UserObject user = user("s8", 1);
		assign(user, course, true);
		assign(user, offline, true);
		String cpid = String.valueOf(course.getID());
		Browser browser = login(user, "student");
		browser.get(LearnController.getCommand(108) + "?CPID=" + cpid);
		browser.get(LearnController.getCommand(109) + "?cpid=" + cpid);
		String page = browser.get(LearnController.getCommand(107) + "?cpid=" + cpid + "&topic=ident,P1");
		Matcher aicc = Pattern.compile("AICC_SID=([^&\"]+)&AICC_URL=([^&\"]+)").matcher(page);
		assertTrue(page, aicc.find());
		String cmi = URLDecoder.decode(aicc.group(2), "UTF-8").replaceAll("^https?://[^/]+", "");
		has(browser.post(cmi, "command", "GetParam", "session_id", "x" + aicc.group(1)), "error=3");
		has(browser.post(cmi, "command", "GetParam", "session_id", aicc.group(1)), "error=0", "Student_ID=" + user.getID());
		has(browser.post(cmi, "command", "PutParam", "session_id", aicc.group(1), "aicc_data",
			"[CORE]\r\nlesson_location=P1\r\nlesson_status=passed\r\nscore=90\r\ntime=00:01:00\r\n"), "error=0");
		has(browser.post(cmi, "command", "ExitAU", "session_id", aicc.group(1)), "error=0");
		assertTrue(domain().getCourseResultFactory().getCourseResults(user, course)[0].absolved());

		// the offline course as the authoring tool names its parts: a test page, whose test another student took
		String data = "<test><section ident=\"T1\"><title>Test</title></section></test>";
		TestObject test = domain().getTestFactory().createTest();
		test.setCourseID(offline.getID());
		test.setName("Test");
		test.setBinaryData(new StringReader(data), data.length());
		test.insert();
		String manifest = "<manifest identifier=\"M2\"><organizations default=\"ITEM1\"><tableofcontents identifier=\"TOC\" title=\"Contents\">"
			+ "<item identifier=\"ITEM1\" identifierref=\"RESOURCE1\" title=\"Test\"/></tableofcontents><epilog identifier=\"END\" "
			+ "identifierref=\"END\" title=\"End\"/></organizations><resources><resource identifier=\"RESOURCE1\" type=\"test\" test=\"TID"
			+ test.getID() + "\"/><resource identifier=\"END\" type=\"epilog\"/></resources></manifest>";
		offline.setBinaryData(new StringReader(manifest), manifest.length());
		offline.update();
		UserObject other = user("s8o", 1);
		test.setUserID(other.getID());
		test.setAttempt(1);
		test.insertResult();

		Path file = Files.createTempFile("results", ".xml");
		Files.delete(file);
		XMLResults results = new XMLResults(file.toString());
		Document doc = results.getDocument();
		doc.getDocumentElement().getFirstChild().appendChild(doc.importNode(XmlUtil.parse(new StringReader("<user name=\"off\">"
			+ "<password>pw</password><courses><course><title>" + offline.getTitle() + "</title><xml_data><![CDATA[<manifest>"
			+ "<organizations default=\"ITEM1\"/></manifest>]]></xml_data><absolved>true</absolved><startlearn>01.01.2020</startlearn>"
			+ "<test_data><test ident=\"/test.xml,T1\"><attempt number=\"1\" pageref=\"RESOURCE1\" created=\"1. 1. 2020 10:00:00\">"
			+ "<![CDATA[" + data + "]]></attempt></test></test_data><cmi><status>passed</status><attempt_number>1</attempt_number></cmi></course></courses></user>")).getDocumentElement(), true));
		results.save(file.toString());
		page(browser.get(LearnController.getCommand(200)), "name=\"filename\"");
		page(browser.postFile(LearnController.getCommand(201), "filename", Files.readAllBytes(file), "username", "off", "password", "bad"),
			msg("msg.results.import.bad.password").replace("|", "off"));
		page(browser.postFile(LearnController.getCommand(201), "filename", Files.readAllBytes(file), "username", "off", "password", "pw"),
			offline.getTitle());
		page(browser.post(LearnController.getCommand(199), "course", offline.getTitle()), msg("msg.results.import.ok").replace("|", offline.getTitle()));
		assertTrue(domain().getCourseResultFactory().getCourseResults(user, offline)[0].absolved());
		assertEquals(1, domain().getTestFactory().getTestResults(user, test.getID()).length);
		assertEquals(1, domain().getTestFactory().getTestResults(other, test.getID()).length);
		browser.logout();
	}

	/** a general post, its reply in the expanded tree, the sorted and filtered list; a course's post in its open forum; a mail to no tutor */
	@Test
	public void discussionForum() throws Exception
	{
		CourseObject course = course();
		UserObject user = user("f1", 1);
		assign(user, course, true);
		String subject = "Subject" + System.nanoTime();
		String cpid = String.valueOf(course.getID());
		Browser browser = login(user, "student");
		page(browser.get(LearnController.getCommand(126)), LearnController.getCommand(231));
		page(browser.get(LearnController.getCommand(231)), course.getTitle());
		String page = browser.post(LearnController.getCommand(129), "comparatorgroup", "-1", "general", "yes", "cpid", "0",
			"subject", subject, "body", "Body");
		Matcher did = Pattern.compile("did=(\\d+)&amp;general=yes\">" + subject).matcher(page);
		assertTrue(page, did.find());
		page(browser.get(LearnController.getCommand(127) + "?general=yes&did=" + did.group(1)), "Body");
		page(browser.get(LearnController.getCommand(255) + "?did=" + did.group(1)), "Body");
		browser.post(LearnController.getCommand(129), "comparatorgroup", "-1", "general", "yes", "cpid", "0", "did", did.group(1),
			"to_userid", "0", "subject", "Re: " + subject, "body", "Reply");
		page(browser.get(LearnController.getCommand(358) + "?expandall=true"), "Re: " + subject);
		page(browser.post(LearnController.getCommand(358), "sort_show", "true", "comit_filter", "true", "orderby", "57",
			"filter", subject.toLowerCase()), "Re: " + subject);
		page(browser.get(LearnController.getCommand(371) + "?cpid=" + cpid), LearnController.getCommand(378));
		page(browser.get(LearnController.getCommand(378) + "?cpid=" + cpid), LearnController.getCommand(376));
		page = browser.post(LearnController.getCommand(376), "comparatorgroup", "-1", "cpid", cpid, "subject", "Course " + subject,
			"body", "Course body");
		did = Pattern.compile("did=(\\d+)&amp;cpid=" + cpid + "\">Course " + subject).matcher(page);
		assertTrue(page, did.find());
		page(browser.get(LearnController.getCommand(374) + "?cpid=" + cpid + "&did=" + did.group(1)), "Course body");
		page(browser.get(LearnController.getCommand(371) + "?cpid=" + cpid + "&sort_show=true"), "Course " + subject);
		page(browser.post(LearnController.getCommand(129), "comparatorgroup", "-1", "cpid", cpid, "fortutor", "1",
			"subject", "For the tutor", "body", "Hello"), msg("msg.send.to.lector.failed"));
		page(browser.post(LearnController.getCommand(128), "cpid", cpid, "subject", "To the tutor", "body", "Hello"),
			msg("msg.send.to.lector.failed"));
		browser.logout();
	}
}
