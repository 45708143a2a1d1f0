package com.ralnono.edoceo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;

import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.EdoceoInfo;
import com.ralnono.edoceo.controller.AdminController;
import com.ralnono.edoceo.controller.LearnController;
import com.ralnono.edoceo.controller.LectorController;
import com.ralnono.edoceo.controller.ManagerController;
import com.ralnono.edoceo.controller.PedagogController;
import com.ralnono.edoceo.controller.SecurityController;
import com.ralnono.edoceo.controller.SupportController;
import com.ralnono.edoceo.domain.CourseGroupObject;
import com.ralnono.edoceo.domain.FaqMsgObject;
import com.ralnono.edoceo.domain.UserObject;

/**
 * The anonymous and common jobs through HTTP (issue 7: A2, A4-A6, U1-U5, S1, S6-S8, F1), each
 * from its first page to its result, on the test support server.
 */
public class CommonViewsTest
{
	/** a text the localisation has no entry for */
	private static final String MISSING = "(text missing)";

	private static SystemDomain domain() throws Exception
	{
		return TestServer.get().domain;
	}

	/** a new user (UserObject type bits) with the password "heslo1" and an e-mail of its name */
	private static UserObject user(String name, int types) throws Exception
	{
		UserObject user = Browser.user(name, "heslo1", types);
		user.setEmail(user.getUserName() + "@example.org");
		user.setFirstName("Jan");
		user.setLastName(name);
		user.update();
		return user;
	}

	/** a browser logged in as the user in the profile type (admin, tutor, manager, student, pedagog) */
	private static Browser login(UserObject user, String type) throws Exception
	{
		Browser browser = new Browser();
		String page = browser.login(user.getUserName(), "heslo1", type);
		assertTrue(page, page.contains("<frameset"));
		return browser;
	}

	private static void logout(Browser browser) throws Exception
	{
		browser.get(SecurityController.getCommand(155));
		browser.get(SecurityController.getCommand(156));
	}

	/** the system message of the key (one bundle for every locale) */
	private static String msg(String key)
	{
		return Edoceo.getApp().getMessage(key, Locale.getDefault());
	}

	private static void assertPage(String page, String... parts)
	{
		assertFalse(page, page.contains(MISSING));
		for (int i = 0; i < parts.length; i++)
			assertTrue(parts[i] + " missing in\n" + page, page.contains(parts[i]));
	}

	/** A2: first login, the new passwords differ, then the change, and the new password logs in */
	@Test
	public void changeFirstLoginPassword() throws Exception
	{
		UserObject user = user("a2", 1);
		user.setFirstLogon(true);
		user.update();
		Browser browser = new Browser();
		assertPage(browser.login(user.getUserName(), "heslo1", "student"), "NewPwd2");
		String page = browser.post(SecurityController.getCommand(158), "OldPwd", "heslo1", "NewPwd1", "heslo2", "NewPwd2", "heslo3");
		assertPage(page, msg("msg.new.pwd.are.different"));
		assertPage(browser.get(SecurityController.getCommand(161)), "NewPwd2");
		page = browser.post(SecurityController.getCommand(158), "OldPwd", "heslo1", "NewPwd1", "heslo2", "NewPwd2", "heslo2");
		assertPage(page, msg("msg.pwd.change.ok"));
		assertTrue(browser.get(SecurityController.getCommand(153)).contains("<frameset"));
		logout(browser);
		assertTrue(new Browser().login(user.getUserName(), "heslo2", "student").contains("<frameset"));
	}

	/** A4: an unknown user gets its message; a known one a new password by mail, which logs in */
	@Test
	public void recoverLostPassword() throws Exception
	{
		TestMail.get();
		UserObject user = user("a4", 1);
		Browser browser = new Browser();
		assertPage(browser.get(SupportController.getCommand(148)), SupportController.getCommand(147), "UserId");
		String page = browser.post(SupportController.getCommand(147), "UserId", "nobody" + user.getUserName(), "Domain", domain().getName());
		assertPage(page, msg("msg.user.non.exist"));
		assertPage(browser.get(SupportController.getCommand(149)), "UserId");
		browser.post(SupportController.getCommand(147), "UserId", user.getUserName(), "Domain", domain().getName());
		MimeMessage[] mails = TestMail.received(user.getEmail());
		assertEquals(1, mails.length);
		String password = mails[0].getContent().toString().trim().replaceAll("(?s).* ", "");
		assertTrue(password, new Browser().login(user.getUserName(), password, "student").contains("NewPwd2"));
	}

	/** A5: the form, a missing required field, the account, its mail */
	@Test
	public void selfRegister() throws Exception
	{
		TestMail.get();
		String name = "a5" + Long.toString(System.nanoTime(), 36);
		Browser browser = new Browser();
		assertPage(browser.get(SupportController.getCommand(150)), "name=\"userid\"", "name=\"office\"");
		String[] form = { "userid", name, "fname", "Jan", "lname", "Novak", "email", name + "@example.org", "company", "Firma",
			"office", "", "Domain", domain().getName() };
		String page = browser.post(SupportController.getCommand(150), form);
		assertPage(page, "class=\"error\"", "Novak");
		assertNull(domain().getUserFactory().getUser(name));
		form[11] = "Accounts";
		page = browser.post(SupportController.getCommand(150), form);
		assertFalse(page, page.contains("name=\"userid\""));
		UserObject user = domain().getUserFactory().getUser(name);
		assertEquals("Accounts", user.getOffice());
		assertEquals(1, TestMail.received(name + "@example.org").length);
	}

	/** A6: no module: the support form and its mail; the person-info popup */
	@Test
	public void contactSupportWithoutLogin() throws Exception
	{
		TestMail.get();
		String text = "help" + System.nanoTime();
		Browser browser = new Browser();
		assertPage(browser.get(SecurityController.getCommand(314)), SupportController.getCommand(392));
		String page = browser.post(SupportController.getCommand(392), "subject", "Help", "back_url", SecurityController.getCommand(152),
			"name", "Jan", "email", "jan@example.org", "message", text);
		assertPage(page, "class=\"info\"");
		MimeMessage[] mails = TestMail.received("helpdesk@mailhost.example");
		assertTrue(mails[mails.length - 1].getContent().toString().contains(text));

		UserObject user = user("a6", 1);
		UserObject person = user("a6p", 1);
		browser = login(user, "student");
		assertPage(browser.get(SupportController.getCommand(603) + "?uid=" + person.getID()), person.getEmail());
		logout(browser);
	}

	/** U1: for every profile type the frameset, the top frame with the user and the menu of its jobs */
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
			assertPage(workspace, "<frameset", "topframe", "menu");
			assertPage(browser.get(jobs[i].replaceAll("/[^/]+/[^/]+$", "/topframe")), user.getUserName(), SecurityController.getCommand(155));
			assertPage(browser.get(jobs[i].replaceAll("/[^/]+/[^/]+$", "/menu")), jobs[i]);
			logout(browser);
		}
	}

	/** U2: my data changed, a page size that is no number, my settings, a wrong old password, credit, messages, groups */
	@Test
	public void myProfile() throws Exception
	{
		UserObject user = user("u2", 1);
		Browser browser = login(user, "student");
		assertPage(browser.get(LearnController.getCommand(105)), user.getEmail(), LearnController.getCommand(103));
		assertPage(browser.get(LearnController.getCommand(103)), "EmailNew", "jazyk");
		String email = "new" + user.getEmail();
		browser.post(LearnController.getCommand(104), "EmailNew", email, "OfficeNew", "Firma", "jazyk", "en_US");
		assertPage(browser.get(LearnController.getCommand(105)), email);
		assertEquals("Firma", domain().getUserFactory().getUser(user.getID()).getCompany());
		assertPage(browser.post(LearnController.getCommand(650), "rowsPerPage", "x"), "rowsPerPage");
		assertPage(browser.post(LearnController.getCommand(650), "rowsPerPage", "17"), msg("msg.profile.settings.update.ok"));
		assertEquals(17, domain().getUserFactory().getUser(user.getID()).getSettings().getItemsPerPage());
		assertPage(browser.get(LearnController.getCommand(106)), SecurityController.getCommand(158));
		assertPage(browser.post(SecurityController.getCommand(158), "OldPwd", "wrong1", "NewPwd1", "heslo2", "NewPwd2", "heslo2"),
			msg("msg.bad_pwd.integrity"));
		assertPage(browser.get(LearnController.getCommand(236)), "<table>");
		assertPage(browser.get(LearnController.getCommand(237)));
		assertPage(browser.get(LearnController.getCommand(238)), "<table>");
		logout(browser);
	}

	/** U3: the FAQ filtered by text and theme, sorted, one answer; the manager's list */
	@Test
	public void readFaq() throws Exception
	{
		String text = "faq" + System.nanoTime();
		FaqMsgObject faq = domain().getFaqMessageFactory().createFaqMessage();
		faq.setGroup("Theme" + text);
		faq.setQuestion("Question " + text);
		faq.setAnswer("Answer " + text);
		faq.insert();
		UserObject user = user("u3", 9);
		Browser browser = login(user, "student");
		assertPage(browser.get(LearnController.getCommand(124)), "Question " + text);
		assertFalse(browser.post(LearnController.getCommand(168), "switchOrder", "false", "filter1", "", "filter2", "nothing" + text)
			.contains("Question " + text));
		assertPage(browser.post(LearnController.getCommand(168), "switchOrder", "false", "filter1", "theme" + text, "filter2", text),
			"Question " + text);
		assertPage(browser.get(LearnController.getCommand(168) + "?switchOrder=true"), "Question " + text);
		assertPage(browser.get(LearnController.getCommand(125) + "?FAQID=" + faq.getID()), "Answer " + text);
		logout(browser);
		browser = login(user, "manager");
		assertPage(browser.get(ManagerController.getCommand(265)), "Question " + text);
		logout(browser);
	}

	/** U4: help, about, the support without an e-mail, a colleague of my course group mailed (an administrator) */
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
		assertPage(browser.get(AdminController.getCommand(117)), AdminController.getCommand(121));
		assertPage(browser.get(AdminController.getCommand(594)), EdoceoInfo.getVersion());
		assertPage(browser.get(AdminController.getCommand(121)), "name=\"whom\" value=\"support\"");
		assertPage(browser.post(AdminController.getCommand(119), "whom", "support", "UserEmail", "", "message", "Help"),
			msg("msg.support.send.failed"));
		assertPage(browser.get(AdminController.getCommand(238)), group.getName());
		assertPage(browser.get(AdminController.getCommand(239) + "?gid=" + group.getID()), colleague.getEmail());
		assertPage(browser.get(AdminController.getCommand(240) + "?gid=" + group.getID() + "&uid=" + colleague.getID()),
			"name=\"whom\" value=\"colleague\"");
		String page = browser.post(AdminController.getCommand(119), "whom", "colleague", "uid", String.valueOf(colleague.getID()),
			"gid", String.valueOf(group.getID()), "UserEmail", user.getEmail(), "UserTel", "", "message", "Hello colleague");
		assertPage(page, msg("msg.mail.colleague.ok"));
		assertEquals(1, TestMail.received(colleague.getEmail()).length);
		logout(browser);
	}
}
